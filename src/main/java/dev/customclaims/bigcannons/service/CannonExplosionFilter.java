/*
 * canProjectileExplosionAffectBlock always answers false, so no block is ever reported as
 * affectable.
 */
package dev.customclaims.bigcannons.service;

public final class CannonExplosionFilter {
    public boolean canProjectileExplosionAffectBlock() {
        return false;
    }
}
