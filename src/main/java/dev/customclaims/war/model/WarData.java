package dev.customclaims.war.model;

import dev.customclaims.core.api.model.ChunkPosKey;
import dev.customclaims.core.api.model.ClaimSideId;

import java.util.Set;

/**
 * One war between two sides over a set of chunks, with the deaths each side has suffered.
 */
public record WarData(WarState state, ClaimSideId attackerSide, ClaimSideId defenderSide, Set<ChunkPosKey> chunks,
        int attackerDeaths, int defenderDeaths) {
}
