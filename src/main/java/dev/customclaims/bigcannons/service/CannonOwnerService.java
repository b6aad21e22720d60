/*
 * Reports no owner for any cannon: ownerOfCannon returns an empty Optional for every argument.
 */
package dev.customclaims.bigcannons.service;

import java.util.Optional;
import java.util.UUID;

public final class CannonOwnerService {
    public Optional<UUID> ownerOfCannon(Object cannon) {
        return Optional.empty();
    }
}
