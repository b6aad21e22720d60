/*
 * Immutable claim state: owner id, party ownership, sub-config index and forceload flag.
 */
package dev.customclaims.core.api.model;

import java.util.UUID;

public record ClaimSnapshot(UUID ownerId, boolean partyOwned, int subConfigIndex, boolean forceload) {
}
