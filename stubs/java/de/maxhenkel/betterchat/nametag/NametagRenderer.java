// Stand-in for BetterChat's de.maxhenkel.betterchat.nametag.NametagRenderer (that mod is not served here).
package de.maxhenkel.betterchat.nametag;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;

public class NametagRenderer {
    // Every name tag drawn, as its text, so the host can show which ones were drawn.
    public static final List<String> drawn = new ArrayList<>();

    public static void render(Entity entity, Component displayName, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        drawn.add(displayName.getString());
    }
}
