package com.yourname.opactowny.client.gui;

import com.yourname.opactowny.GameTest;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

class NationScreenTest extends GameTest {
    static long buttons(String label) {
        return Minecraft.getInstance().screen.children().stream().map(AbstractWidget::getMessage)
                .filter(m -> m.getString().equals(label)).count();
    }

    /** The face colour of an idle button in the game's stand-in. */
    static final int BUTTON_FACE = 0xFF6E6E6E;

    /** The colour at gui pixel x, y in one frame of the open screen. */
    static int pixel(int x, int y) {
        Screen screen = Minecraft.getInstance().screen;
        GuiGraphics g = new GuiGraphics(screen.width, screen.height);
        screen.render(g, -1, -1, 0f);
        return g.getImage().getRGB(x * GuiGraphics.SCALE, y * GuiGraphics.SCALE);
    }

    /** The colour two pixels inside the first button with this label, in one frame of the open screen. */
    static int insideButton(String label) {
        AbstractWidget button = Minecraft.getInstance().screen.children().stream().filter(w -> w.getMessage().getString().equals(label)).findFirst().orElseThrow();
        return pixel(button.getX() + 2, button.getY() + 2);
    }

    @Test
    void keyOpensTheServersNationDataAndTabsSwitch() {
        // Without a nation the key opens the nations list, and the own-nation tab stays shut.
        run("join Alice", "join Bob", "join Dave", "key N", "button My Nation");
        assertInstanceOf(NationScreen.class, Minecraft.getInstance().screen);
        assertEquals(0, buttons("Disband Nation"));
        run("esc");
        assertNull(Minecraft.getInstance().screen);

        run("give Alice numismatics:sun 64", "as Alice /nation create Test", "as Alice /nation invite Bob",
                "as Bob /nation accept", "give Dave numismatics:sun 64", "as Dave /nation create Other", "key N");
        assertEquals("Test", Minecraft.getInstance().screen.getTitle().getString());
        assertEquals(1, buttons("Disband Nation"));
        assertEquals(1, buttons("✕")); // Bob, not the mayor herself
        assertEquals(BUTTON_FACE, insideButton("✕")); // drawn over its row, not under it
        run("button All Nations");
        assertEquals(2, buttons("🤝"));
        assertEquals(BUTTON_FACE, insideButton("🤝"));
        assertEquals(0, buttons("✕"));
        run("button Test");
        assertEquals(1, buttons("✕"));
        run("esc");
        assertNull(Minecraft.getInstance().screen);
    }
}
