/*
 * Checks that once an operator hides name tags, the client refuses player tags at three points.
 * These are the render name tag event, the entity renderer's own draw, and Better Chat's name tag
 * renderer. A non-player entity keeps its tag, and the admin command that turns tags back on
 * restores all three. Counts of drawn tags are compared before and after each draw.
 */
package com.yourname.opactowny.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.yourname.opactowny.GameTest;

import de.maxhenkel.betterchat.nametag.NametagRenderer;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.client.event.RenderNameTagEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.TriState;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ClientNametagTest extends GameTest {
    /** Calls the name tag draw directly, past the event, so only the mixin can refuse it. */
    static class Renderer extends EntityRenderer<Entity> {
        /**
         * Passes a null buffer source and zero light; only whether a tag gets recorded is checked.
         */
        void drawTag(Entity entity) {
            renderNameTag(entity, Component.literal("tag"), new PoseStack(), null, 0, 0f);
        }
    }

    @Test
    void playerTagsRefusedOnTheClientWhenTheServerHidesThem() {
        run("join Alice", "join Bob op", "as Bob /nametags off");
        assertTrue(told("Bob").contains("Name tags hidden."));
        Entity bob = player("Bob");
        // An anonymous entity of the corpse mod's type with no level, used to show that non-player
        // entities are left alone.
        Entity corpse = new Entity(BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse("corpse:corpse")), null) {
        };

        // The event answers FALSE for a player and leaves the corpse at DEFAULT.
        assertEquals(TriState.FALSE, post(bob));
        assertEquals(TriState.DEFAULT, post(corpse));
        int drawn = EntityRenderer.drawnNameTags.size();
        new Renderer().drawTag(bob);
        // Bob's direct draw adds nothing; the corpse's draw adds one.
        assertEquals(drawn, EntityRenderer.drawnNameTags.size());
        new Renderer().drawTag(corpse);
        assertEquals(drawn + 1, EntityRenderer.drawnNameTags.size());
        int betterChat = NametagRenderer.drawn.size();
        NametagRenderer.render(bob, Component.literal("Bob"), new PoseStack(), null, 0);
        assertEquals(betterChat, NametagRenderer.drawn.size());

        // Run without a player prefix, the admin command turns tags back on.
        run("/townyadmin nametags on");
        assertEquals(TriState.DEFAULT, post(bob));
        new Renderer().drawTag(bob);
        NametagRenderer.render(bob, Component.literal("Bob"), new PoseStack(), null, 0);
        // drawn plus two counts the corpse tag from before and Bob's tag now.
        assertEquals(drawn + 2, EntityRenderer.drawnNameTags.size());
        assertEquals(betterChat + 1, NametagRenderer.drawn.size());
    }

    private static TriState post(Entity entity) {
        return NeoForge.EVENT_BUS.post(new RenderNameTagEvent(entity, Component.literal("tag"))).canRender();
    }
}
