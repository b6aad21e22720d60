/*
 * Permits shooting from one's own claim only when explosion protection is off, so true gives
 * false.
 */
package dev.customclaims.bigcannons.service;

public final class OwnClaimCannonRuleService {
    public boolean canShootFromOwnClaim(boolean explosionProtectionEnabled) {
        return !explosionProtectionEnabled;
    }
}
