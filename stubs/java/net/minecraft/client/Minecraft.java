// Stand-in for Minecraft's net.minecraft.client.Minecraft (Minecraft is not served here).
package net.minecraft.client;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;

public class Minecraft {
    // The window in gui-scaled pixels (1920x1080 at gui scale 3).
    public static final int GUI_WIDTH = 640;
    public static final int GUI_HEIGHT = 360;
    private static final Minecraft INSTANCE = new Minecraft();
    public final Font font = new Font();
    public LocalPlayer player;
    public Screen screen;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    // Closes the open screen and opens the given one; null returns to the game.
    public void setScreen(Screen screen) {
        if (this.screen != null) this.screen.removed();
        this.screen = screen;
        if (screen != null) screen.init(this, GUI_WIDTH, GUI_HEIGHT);
    }

    public ClientPacketListener getConnection() {
        return player == null ? null : player.connection;
    }

    // Host-facing: draws the open screen over a plain world-coloured backdrop and saves it as PNG.
    public void saveScreenshot(Path path) throws IOException {
        GuiGraphics g = new GuiGraphics(GUI_WIDTH, GUI_HEIGHT);
        g.fill(0, 0, GUI_WIDTH, GUI_HEIGHT, 0xFF5B7F4A);
        if (screen != null) screen.render(g, -1, -1, 0f);
        if (path.getParent() != null) Files.createDirectories(path.getParent());
        ImageIO.write(g.getImage(), "png", path.toFile());
    }
}
