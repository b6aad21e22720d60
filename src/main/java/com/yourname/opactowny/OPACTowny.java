package com.yourname.opactowny;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod("opactowny")
public class OPACTowny {
    public static final String MODID = "opactowny";
    public static final Logger LOGGER = LogManager.getLogger();

    /**
     * Registers setup on the mod event bus, because FMLCommonSetupEvent is posted there rather
     * than on the game bus.
     */
    public OPACTowny(IEventBus modEventBus, ModContainer modContainer) {
        modEventBus.addListener(this::setup);
    }

    private void setup(final FMLCommonSetupEvent event) {
        LOGGER.info("OPAC Towny Addon setup!");
    }
}
