// Stand-in for Minecraft's net.minecraft.client.gui.Font (Minecraft is not served here).
package net.minecraft.client.gui;

import java.awt.font.FontRenderContext;

import net.minecraft.network.chat.Component;

// A 9 px sans-serif face in gui pixels; \u00a7 formatting codes take no width.
public class Font {
    static final FontRenderContext FRC = new FontRenderContext(null, true, true);
    public final int lineHeight = 9;
    final java.awt.Font awt = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 9);

    public int width(String text) {
        return (int) Math.ceil(advance(text.replaceAll("\u00a7.", "")));
    }

    public int width(Component text) {
        return width(text.getString());
    }

    public String plainSubstrByWidth(String text, int maxWidth) {
        int end = 0;
        while (end < text.length()) {
            int next = text.offsetByCodePoints(end, 1);
            if (width(text.substring(0, next)) > maxWidth) break;
            end = next;
        }
        return text.substring(0, end);
    }

    float advance(String plain) {
        return (float) awt.getStringBounds(plain, FRC).getWidth();
    }
}
