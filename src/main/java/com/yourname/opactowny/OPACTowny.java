/*
 * Mod entry point, built by NeoForge with the mod's event bus and container. The constructor wires
 * everything up front: a common-setup listener that only logs, three server-type config specs each
 * saved to its own TOML file, and a game-bus listener that sends every living-death event to the
 * war lives handler.
 */
package com.yourname.opactowny;

import dev.customclaims.core.config.CoreConfig;
import dev.customclaims.protection.config.ProtectionConfig;
import dev.customclaims.war.config.WarConfig;
import dev.customclaims.war.event.WarLivesEventHandler;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod("opactowny")
public class OPACTowny {
    public static final String MODID = "opactowny";
    public static final Logger LOGGER = LogManager.getLogger();

    public OPACTowny(IEventBus modEventBus, ModContainer modContainer) {
        modEventBus.addListener(this::setup);
        modContainer.registerConfig(ModConfig.Type.SERVER, CoreConfig.SPEC, "opactowny-core-server.toml");
        modContainer.registerConfig(ModConfig.Type.SERVER, ProtectionConfig.SPEC, "opactowny-protection-server.toml");
        modContainer.registerConfig(ModConfig.Type.SERVER, WarConfig.SPEC, "opactowny-war-server.toml");
        // NeoForge.EVENT_BUS is the game event bus, separate from modEventBus, and death events
        // are posted there, so the handler must be registered on it.
        NeoForge.EVENT_BUS.addListener(WarLivesEventHandler::onLivingDeath);
    }

    private void setup(final FMLCommonSetupEvent event) {
        LOGGER.info("OPAC Towny Addon setup!");
    }
}
