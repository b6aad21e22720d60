/*
 * Reports no owner for any projectile: ownerOfProjectile returns an empty Optional for every
 * argument.
 */
package dev.customclaims.bigcannons.service;

import java.util.Optional;
import java.util.UUID;

public final class BigCannonShotTracker {
    public Optional<UUID> ownerOfProjectile(Object projectile) {
        return Optional.empty();
    }
}
