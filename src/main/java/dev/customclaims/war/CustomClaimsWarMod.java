/*
 * Creates one WarManager on first use, wired to the core module's storage and party services, and
 * returns it from services(); reading CustomClaimsCoreMod.services() here makes the core services
 * initialize first.
 */
package dev.customclaims.war;

import dev.customclaims.core.CustomClaimsCoreMod;
import dev.customclaims.war.service.WarManager;

/**
 * Holds the war services, created once for the whole process.
 */
public final class CustomClaimsWarMod {
    private static final Services SERVICES = new Services(new WarManager(
            CustomClaimsCoreMod.services().dataStorageService(), CustomClaimsCoreMod.services().partyService()));

    private CustomClaimsWarMod() {
    }

    public static Services services() {
        return SERVICES;
    }

    public record Services(WarManager warManager) {
    }
}
