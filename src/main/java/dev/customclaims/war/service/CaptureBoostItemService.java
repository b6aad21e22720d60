/*
 * Supplies a fixed multiplier of 1.0 for ground spawns.
 */
package dev.customclaims.war.service;

public final class CaptureBoostItemService {

    public double multiplierForGroundSpawns() {
        return 1.0D;
    }
}
