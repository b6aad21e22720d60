// Stand-in for NeoForge's net.neoforged.neoforge.common.NeoForge (NeoForge is not served here).
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.IModBusEvent;

public class NeoForge {
    /**
     * Built without startShutdown, so posting works before mod loading ends, unlike NeoForge's
     * bus.
     */
    public static final IEventBus EVENT_BUS = BusBuilder.builder().classChecker(type -> {
        if (IModBusEvent.class.isAssignableFrom(type)) {
            throw new IllegalArgumentException(type.getName() + " is a mod bus event");
        }
    }).build();
}
