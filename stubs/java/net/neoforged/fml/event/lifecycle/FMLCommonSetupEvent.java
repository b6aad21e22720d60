// Stand-in for FML's net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent (NeoForge is not served here).
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class FMLCommonSetupEvent extends Event implements IModBusEvent {
}
