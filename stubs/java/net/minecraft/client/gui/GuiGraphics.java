// Stand-in for Minecraft's net.minecraft.client.gui.GuiGraphics (Minecraft is not served here).
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

// Draws with Java2D into an image, SCALE image pixels per gui pixel.
public class GuiGraphics {
    public static final int SCALE = 2;
    private static final int[] CODE_COLORS = {0x000000, 0x0000AA, 0x00AA00, 0x00AAAA, 0xAA0000, 0xAA00AA, 0xFFAA00, 0xAAAAAA,
            0x555555, 0x5555FF, 0x55FF55, 0x55FFFF, 0xFF5555, 0xFF55FF, 0xFFFF55, 0xFFFFFF};
    private final BufferedImage image;
    private final Graphics2D g;
    private final Deque<Rectangle> scissors = new ArrayDeque<>();

    // Host-facing.
    public GuiGraphics(int guiWidth, int guiHeight) {
        image = new BufferedImage(guiWidth * SCALE, guiHeight * SCALE, BufferedImage.TYPE_INT_ARGB);
        g = image.createGraphics();
        g.scale(SCALE, SCALE);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
    }

    // Host-facing.
    public BufferedImage getImage() {
        return image;
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        g.setColor(new Color(color, true));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    // No textures exist here, so a texture is drawn as a plain placeholder rectangle.
    public void blit(ResourceLocation texture, int x, int y, int width, int height, float u, float v, int uWidth, int vHeight, int textureWidth, int textureHeight) {
        fill(x, y, x + width, y + height, 0xFF8A8A8A);
    }

    public void enableScissor(int x1, int y1, int x2, int y2) {
        Rectangle area = new Rectangle(x1, y1, x2 - x1, y2 - y1);
        if (!scissors.isEmpty()) area = area.intersection(scissors.peek());
        scissors.push(area);
        g.setClip(area);
    }

    public void disableScissor() {
        // With no scissor enabled, this throws NoSuchElementException, where Minecraft throws
        // IllegalStateException for a scissor stack underflow.
        scissors.pop();
        g.setClip(scissors.peek());
    }

    /**
     * Minecraft's drawString returns the x where the text ends; these overloads return nothing.
     */
    public void drawString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x, y, color, true);
    }

    public void drawString(Font font, Component text, int x, int y, int color) {
        // Only the plain text is drawn, so colours and styles set on the Component are ignored,
        // unlike in Minecraft.
        drawString(font, text.getString(), x, y, color, true);
    }

    public void drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        drawString(font, text.getString(), x, y, color, shadow);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color, true);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawCenteredString(font, text.getString(), x, y, color);
    }

    // A colour with no alpha is opaque; \u00a7 codes switch the colour for the rest of the text.
    public void drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        if ((color & 0xFC000000) == 0) color |= 0xFF000000;
        g.setFont(font.awt);
        float at = x;
        int current = color;
        StringBuilder run = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\u00a7' && i + 1 < text.length()) {
                at = drawRun(font, run.toString(), at, y, current, shadow);
                run.setLength(0);
                char code = Character.toLowerCase(text.charAt(++i));
                // Style codes such as l (bold) or o (italic) are consumed here but change nothing,
                // whereas Minecraft applies them.
                int index = "0123456789abcdef".indexOf(code);
                if (index >= 0) current = (color & 0xFF000000) | CODE_COLORS[index];
                else if (code == 'r') current = color;
            } else {
                run.append(c);
            }
        }
        drawRun(font, run.toString(), at, y, current, shadow);
    }

    private float drawRun(Font font, String run, float x, int y, int color, boolean shadow) {
        if (run.isEmpty()) return x;
        if (shadow) {
            g.setColor(new Color((color & 0xFF000000) | (color & 0xFCFCFC) >> 2, true));
            g.drawString(run, x + 1, y + 8);
        }
        g.setColor(new Color(color, true));
        g.drawString(run, x, y + 7);
        return x + font.advance(run);
    }
}
