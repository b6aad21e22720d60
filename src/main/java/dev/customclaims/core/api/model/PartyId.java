/*
 * Wraps a UUID in its own record type, compared by value.
 */
package dev.customclaims.core.api.model;

import java.util.UUID;

public record PartyId(UUID id) {
}
