// Stand-in for NeoForge's net.neoforged.neoforge.client.event.InputEvent (NeoForge is not served here).
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class InputEvent extends Event {
    // Posted after a key is pressed; the mod reads the presses from its KeyMapping.
    public static class Key extends InputEvent {
    }
}
