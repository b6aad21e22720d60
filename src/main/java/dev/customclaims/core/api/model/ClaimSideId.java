package dev.customclaims.core.api.model;

import java.util.Locale;
import java.util.UUID;

/**
 * One side of a claim or war: an OPAC party, or a player without one.
 */
public record ClaimSideId(Kind kind, UUID id) {
    public enum Kind {
        PARTY,
        PLAYER
    }

    /**
     * The text kept in data files, e.g. "party:<uuid>"; fromStorageKey reads it back.
     */
    public String storageKey() {
        return kind.name().toLowerCase(Locale.ROOT) + ":" + id;
    }

    public static ClaimSideId fromStorageKey(String key) {
        String[] parts = key.split(":", 2);
        return new ClaimSideId(Kind.valueOf(parts[0].toUpperCase(Locale.ROOT)), UUID.fromString(parts[1]));
    }
}
