/*
 * Registers one client key mapping, bound to N by default, on the mod bus, and on the game bus
 * turns each press of it into a nation command sent to the server. Both handlers use the same
 * static KeyMapping instance, so the mapping registered in registerKeyBindings is the one polled
 * in onKeyInput.
 */
package com.yourname.opactowny.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;

@EventBusSubscriber(modid = "opactowny", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public class Keybindings {
    
    public static final KeyMapping NATION_MENU_KEY = new KeyMapping(
            "key.opactowny.open_nation_menu",
            InputConstants.Type.KEYSYM,
            InputConstants.KEY_N,
            "category.opactowny.general"
    );
    
    @SubscribeEvent
    public static void registerKeyBindings(RegisterKeyMappingsEvent event) {
        event.register(NATION_MENU_KEY);
    }

    @EventBusSubscriber(modid = "opactowny", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.GAME)
    public static class KeyInputHandler {
        
        @SubscribeEvent
        public static void onKeyInput(InputEvent.Key event) {
            // The loop drains every click queued since the last event, so several quick presses
            // each send one command instead of being merged or left pending.
            while (NATION_MENU_KEY.consumeClick()) {
                // With no local player the click is still consumed but no command is sent.
                if (Minecraft.getInstance().player != null) {
                    // Executa o comando no servidor
                    Minecraft.getInstance().player.connection.sendCommand("nation");
                }
            }
        }
    }
}
