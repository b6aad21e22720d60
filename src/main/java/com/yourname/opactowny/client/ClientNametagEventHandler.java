/*
 * Hides player nametags on the client whenever either the local config flag or the server-provided
 * setting turns them off, and leaves other entities alone.
 */
package com.yourname.opactowny.client;

import com.yourname.opactowny.config.NationConfigManager;
import com.yourname.opactowny.settings.ServerSettingsManager;

import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderNameTagEvent;
import net.neoforged.neoforge.common.util.TriState;

@EventBusSubscriber(modid = "opactowny", value = Dist.CLIENT)
public class ClientNametagEventHandler {

    @SubscribeEvent
    public static void onRenderNameTag(RenderNameTagEvent event) {
        if (!(event.getEntity() instanceof Player)) {
            return;
        }

        if (!NationConfigManager.getConfig().enablePlayerNametags || !ServerSettingsManager.isNametagsEnabled()) {
            // Only ever forces FALSE: when both flags are on, the event is left as it was, so any
            // render decision already on it stands.
            event.setCanRender(TriState.FALSE);
        }
    }
}
