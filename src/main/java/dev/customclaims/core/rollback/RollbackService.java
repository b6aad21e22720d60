/*
 * Contract for storing block changes and listing the rollback entries recorded for a war.
 */
package dev.customclaims.core.rollback;

import java.util.List;
import java.util.UUID;

public interface RollbackService {
    void recordBlockChange(BlockChangeRecord record);

    List<RollbackEntry> entriesForWar(UUID warId);
}
