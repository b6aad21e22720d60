// Stand-in for Minecraft's net.minecraft.client.renderer.entity.EntityRenderer (Minecraft is not served here).
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.client.event.RenderNameTagEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.TriState;

public class EntityRenderer<T extends Entity> {
    // Every name tag drawn, as its text, so the host can show which ones were drawn.
    public static final List<String> drawnNameTags = new ArrayList<>();

    // Host-facing: one frame of an entity; listeners may refuse its name tag.
    public void render(T entity, Component displayName, PoseStack poseStack, MultiBufferSource buffer, int packedLight, float partialTick) {
        RenderNameTagEvent event = new RenderNameTagEvent(entity, displayName);
        NeoForge.EVENT_BUS.post(event);
        if (event.canRender() != TriState.FALSE) {
            renderNameTag(entity, displayName, poseStack, buffer, packedLight, partialTick);
        }
    }

    protected void renderNameTag(T entity, Component displayName, PoseStack poseStack, MultiBufferSource buffer, int packedLight, float partialTick) {
        drawnNameTags.add(displayName.getString());
    }
}
