/*
 * A record with one field, a name string, and no behaviour of its own.
 */
package dev.customclaims.core.api.model;

public record PartyDisplayInfo(String name) {
}
