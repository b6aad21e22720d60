package com.yourname.opactowny.client.gui;

import com.yourname.opactowny.GameTest;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

class NationScreenTest extends GameTest {
    static long buttons(String label) {
        return Minecraft.getInstance().screen.children().stream().map(AbstractWidget::getMessage)
                .filter(m -> m.getString().equals(label)).count();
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
        run("button All Nations");
        assertEquals(2, buttons("🤝"));
        assertEquals(0, buttons("✕"));
        run("button Test");
        assertEquals(1, buttons("✕"));
        run("esc");
        assertNull(Minecraft.getInstance().screen);
    }
}
