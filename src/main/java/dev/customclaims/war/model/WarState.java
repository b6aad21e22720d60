/*
 * Five named war states, with no fields or behaviour of their own.
 */
package dev.customclaims.war.model;

public enum WarState {
    PREPARING,
    ACTIVE,
    FINISHED,
    CANCELLED,
    FAILED
}
