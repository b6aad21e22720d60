/*
 * Cancels nametag rendering in Better Chat's nametag renderer and event classes whenever the local
 * config disables player nametags or the server settings report them off. Every listed target
 * class and method name is optional (require = 0), so the mixin applies only where a match exists.
 */
package com.yourname.opactowny.mixin;

import com.yourname.opactowny.config.NationConfigManager;
import com.yourname.opactowny.settings.ServerSettingsManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(
        targets = {
            "de.maxhenkel.betterchat.nametag.NametagRenderer",
            "de.maxhenkel.betterchat.nametag.NametagEvents",
            "de.maxhenkel.betterchat.ClientEvents",
            "com.betterchat.client.NametagRenderer"
        },
        remap = false
)
public abstract class MixinBetterChatNametags {

    @Inject(
            method = {"render", "onRenderName", "onRenderNametag", "renderNametag"},
            at = @At("HEAD"),
            cancellable = true,
            require = 0
    )
    private static void opactowny$suppressBetterChatNametags(CallbackInfo ci) {
        // Either switch being off is enough to cancel; the original method runs only when both
        // allow nametags.
        if (!NationConfigManager.getConfig().enablePlayerNametags || !ServerSettingsManager.isNametagsEnabled()) {
            ci.cancel();
        }
    }
}
