/*
 * Resolves three war error texts from their translation keys and returns them as plain strings
 * rather than components.
 */
package dev.customclaims.war.message;

import net.minecraft.network.chat.Component;

public final class WarMessages {
    public String noParty() {
        return Component.translatable("msg.opactowny.war.only_in_nation").getString();
    }

    public String noClaim() {
        return Component.translatable("msg.opactowny.war.target_not_claimed").getString();
    }

    public String ownClaim() {
        return Component.translatable("msg.opactowny.war.cannot_attack_own").getString();
    }
}
