// Stand-in for Minecraft's net.minecraft.network.chat.HoverEvent (Minecraft is not served here).
package net.minecraft.network.chat;

public record HoverEvent(Action action, Component value) {
    public enum Action { SHOW_TEXT }
}
