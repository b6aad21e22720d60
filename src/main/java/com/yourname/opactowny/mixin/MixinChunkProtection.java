/*
 * Lets entity interactions whose target is a corpse skip the claims mod's interaction protection
 * check by answering it before it runs. A target counts as a corpse by its entity registry id in
 * the corpse namespace, or, failing that, by its class name.
 */
package com.yourname.opactowny.mixin;

import java.util.Locale;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import xaero.pac.common.server.IServerData;
import xaero.pac.common.server.claims.protection.ChunkProtection;

@Mixin(value = ChunkProtection.class, remap = false)
public class MixinChunkProtection {

    @Inject(method = "onEntityInteraction(Lxaero/pac/common/server/IServerData;Lnet/minecraft/world/entity/Entity;Lnet/minecraft/world/entity/Entity;Lnet/minecraft/world/entity/Entity;Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/InteractionHand;ZZZ)Z", at = @At("HEAD"), cancellable = true, remap = false)
    private void onEntityInteractionCorpseBypass(IServerData<?, ?> serverData, Entity entity, Entity owner, Entity target, ItemStack itemStack, InteractionHand hand, boolean flag1, boolean flag2, boolean flag3, CallbackInfoReturnable<Boolean> cir) {
        if (target != null && isCorpseEntity(target)) {
            // Setting the return value cancels the original method, so for corpse targets the
            // protection logic never runs and false is returned.
            cir.setReturnValue(false);
        }
    }

    private static boolean isCorpseEntity(Entity entity) {
        if (entity == null) {
            return false;
        }

        try {
            // The registry lookup is wrapped so that any failure, such as a type without a key,
            // falls through to the class-name test.
            String entityId = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()).toString();
            // Any id in the corpse namespace matches, for example corpse:corpse or corpse:other.
            if ("corpse:corpse".equals(entityId) || entityId.startsWith("corpse:")) {
                return true;
            }
        } catch (Throwable ignored) {
        }

        // A class named like ...CorpseEntity lowercases to contain corpse and matches; Locale.ROOT
        // keeps the lowercasing independent of the server's default locale.
        String className = entity.getClass().getName().toLowerCase(Locale.ROOT);
        return className.contains("corpse");
    }
}
