// Stand-in for FML's net.neoforged.fml.event.IModBusEvent (NeoForge is not served here).
package net.neoforged.fml.event;

public interface IModBusEvent {
}
