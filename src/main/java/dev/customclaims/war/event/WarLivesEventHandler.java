/*
 * Forwards each death of a server-side player to the war manager; deaths of any other living
 * entity cause no call at all.
 */
package dev.customclaims.war.event;

import dev.customclaims.war.CustomClaimsWarMod;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

public final class WarLivesEventHandler {
    private WarLivesEventHandler() {
    }

    public static void onLivingDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            CustomClaimsWarMod.services().warManager().onPlayerDeath(player);
        }
    }
}
