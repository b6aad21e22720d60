/*
 * Creates one PartyService and one DataStorageService when the class is first used and returns
 * that same pair from services(); CustomClaimsWarMod builds its WarManager from them.
 */
package dev.customclaims.core;

import dev.customclaims.core.service.DataStorageService;
import dev.customclaims.core.service.PartyService;

/**
 * Holds the core services, created once for the whole process.
 */
public final class CustomClaimsCoreMod {
    private static final Services SERVICES = new Services(new PartyService(), new DataStorageService());

    private CustomClaimsCoreMod() {
    }

    public static Services services() {
        return SERVICES;
    }

    public record Services(PartyService partyService, DataStorageService dataStorageService) {
    }
}
