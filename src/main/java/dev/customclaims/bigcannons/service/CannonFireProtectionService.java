/*
 * canFireFromOwnProtectedClaim always answers false and takes no input that could change that.
 */
package dev.customclaims.bigcannons.service;

public final class CannonFireProtectionService {
    public boolean canFireFromOwnProtectedClaim() {
        return false;
    }
}
