/*
 * Immutable record linking one block change to a war, with its own id and recording time.
 */
package dev.customclaims.core.rollback;

import java.time.Instant;
import java.util.UUID;

public record RollbackEntry(UUID id, UUID warId, BlockChangeRecord change, Instant recordedAt) {
}
