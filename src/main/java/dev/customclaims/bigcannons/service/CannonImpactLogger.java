/*
 * logImpact accepts a projectile and an impact and has no effect.
 */
package dev.customclaims.bigcannons.service;

public final class CannonImpactLogger {
    public void logImpact(Object projectile, Object impact) {
    }
}
