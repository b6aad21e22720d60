/*
 * Territory states, from unclaimed through peaceful and foreign-limited to war-contested.
 */
package dev.customclaims.core.api.model;

public enum TerritoryStatus {
    UNCLAIMED,
    PEACEFUL_CLAIMED,
    FOREIGN_LIMITED_INTERACTION,
    WAR_CONTESTED
}
