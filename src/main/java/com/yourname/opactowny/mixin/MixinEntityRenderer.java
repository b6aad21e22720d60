/*
 * Hides the nametags that the vanilla entity renderer draws for players when the client config or
 * the server setting turns player nametags off. Nametags of non-player entities are never touched,
 * and both switches must allow nametags for a player's nametag to show.
 */
package com.yourname.opactowny.mixin;

import com.mojang.blaze3d.vertex.PoseStack;
import com.yourname.opactowny.config.NationConfigManager;
import com.yourname.opactowny.settings.ServerSettingsManager;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(EntityRenderer.class)
public abstract class MixinEntityRenderer<T extends Entity> {

    @Inject(
            method = "renderNameTag",
            at = @At("HEAD"),
            cancellable = true
    )
    private void opactowny$hidePlayerNametag(
            T entity,
            Component displayName,
            PoseStack poseStack,
            MultiBufferSource buffer,
            int packedLight,
            float partialTick,
            CallbackInfo ci
    ) {
        // The instanceof test comes first, so the config and the server setting are read only when
        // the entity is a player.
        if (entity instanceof Player && (!NationConfigManager.getConfig().enablePlayerNametags || !ServerSettingsManager.isNametagsEnabled())) {
            ci.cancel();
        }
    }
}
