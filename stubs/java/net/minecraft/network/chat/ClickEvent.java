// Stand-in for Minecraft's net.minecraft.network.chat.ClickEvent (Minecraft is not served here).
package net.minecraft.network.chat;

public record ClickEvent(Action action, String value) {
    public enum Action { RUN_COMMAND }
}
