/*
 * Rollback service that keeps nothing: recorded block changes are discarded and every war's entry
 * list is empty.
 */
package dev.customclaims.core.rollback;

import java.util.List;
import java.util.UUID;

public final class NoopRollbackService implements RollbackService {
    @Override
    public void recordBlockChange(BlockChangeRecord record) {
    }

    @Override
    public List<RollbackEntry> entriesForWar(UUID warId) {
        return List.of();
    }
}
