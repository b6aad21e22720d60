package com.yourname.opactowny.event;

import com.yourname.opactowny.GameTest;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

// Corpses (job 19). The class name leaves out the word: the mod also takes any entity class named "...corpse..." as one.
class RemainsInteractionTest extends GameTest {
    @Test
    void corpsesInAnotherNationsClaimCanBeUsed() {
        run("join Alice", "join Dave", "give Alice numismatics:sun 64", "as Alice /nation create Alpha", "as Alice /nation deposit 1000",
                "claim Alice", "interact Dave corpse:corpse", "interact Dave minecraft:pig");
        // OPAC's entity protection refuses the pig and is skipped for the corpse.
        assertEquals("This entity is protected by a claim.\n", told("Dave"));

        // Another handler's refusal is undone for a corpse, not for a pig.
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGH, PlayerInteractEvent.EntityInteract.class, e -> e.setCanceled(true));
        assertFalse(interact("corpse:corpse"));
        assertTrue(interact("minecraft:pig"));
    }

    static boolean interact(String type) {
        Entity target = new Entity(BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse(type)), player("Dave").level()) {
        };
        return NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(player("Dave"), target, ItemStack.EMPTY)).isCanceled();
    }
}
