/*
 * Checks the operator switches for name tags and the map radar, and shows that a non-operator's
 * command is unknown. The name tag switch sets the visibility of one shared scoreboard team that
 * players are put back into. The nation_only radar mode gives players, later joiners included, a
 * minimap effect that cannot be removed, survives milk and is reapplied, until mode all clears it.
 */
package com.yourname.opactowny.settings;

import com.yourname.opactowny.GameTest;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;
import net.minecraft.world.scores.Team.Visibility;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class NametagsMapRadarTest extends GameTest {
    @Test
    void operatorSwitchesNameTagsAndMapRadar() {
        run("join Alice op", "join Bob", "as Bob /nametags off", "as Bob /townyadmin mapradar nation_only");
        assertTrue(told("Bob").startsWith("Unknown command"));
        Scoreboard scores = host.server.getScoreboard();
        PlayerTeam team = scores.getPlayerTeam("opactowny_nonames");
        assertEquals(Visibility.ALWAYS, team.getNameTagVisibility());

        // For /hidenames the words flip: off hides the tags, as the NEVER visibility below shows.
        run("as Alice /nametags maybe", "as Alice /hidenames off");
        assertEquals("Usage: /nametags <on|off>\nName tags hidden.\n", told("Alice"));
        assertEquals(Visibility.NEVER, team.getNameTagVisibility());
        // Bob is moved to another team and is back in the shared team after 10 ticks, so the
        // setting keeps reaching him.
        scores.addPlayerToTeam("Bob", scores.addPlayerTeam("red"));
        run("tick 10");
        assertSame(team, scores.getPlayersTeam("Bob"));
        run("/townyadmin nametags on");
        assertEquals(Visibility.ALWAYS, team.getNameTagVisibility());

        Holder<MobEffect> radar = BuiltInRegistries.MOB_EFFECT.getHolder(
                ResourceLocation.fromNamespaceAndPath("xaerominimap", "no_entity_radar")).orElseThrow();
        run("as Alice /mapradar nation_only", "join Carol");
        assertTrue(player("Bob").hasEffect(radar) && player("Carol").hasEffect(radar));
        assertFalse(player("Bob").removeEffect(radar));
        run("milk Bob");
        assertTrue(player("Bob").hasEffect(radar));
        // The first effect instance is kept to show that 10 ticks later Carol holds a new one, so
        // the effect is applied again, not merely left in place.
        Object applied = player("Carol").getActiveEffects().iterator().next();
        run("tick 10");
        assertNotSame(applied, player("Carol").getActiveEffects().iterator().next());

        run("/townyadmin mapradar all");
        assertFalse(player("Bob").hasEffect(radar));
        run("as Alice /mapradar");
        assertTrue(told("Alice").endsWith("Map radar: all players\n"));
    }
}
