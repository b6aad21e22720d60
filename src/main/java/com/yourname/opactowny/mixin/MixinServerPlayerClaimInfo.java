/*
 * Makes player claim info report the player's nation name as its claims name when one exists, so
 * every caller of getClaimsName sees the nation name.
 */
package com.yourname.opactowny.mixin;

import com.yourname.opactowny.bluemap.BluemapNationHelper;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import xaero.pac.common.server.claims.player.ServerPlayerClaimInfo;

@Mixin(value = ServerPlayerClaimInfo.class, remap = false)
public abstract class MixinServerPlayerClaimInfo {

    @Inject(
            method = "getClaimsName()Ljava/lang/String;",
            at = @At("HEAD"),
            cancellable = true
    )
    private void opactowny$getNationClaimsName(CallbackInfoReturnable<String> cir) {
        ServerPlayerClaimInfo info = (ServerPlayerClaimInfo) (Object) this;
        String nationName = BluemapNationHelper.getNationNameForClaim(info.getPlayerId());
        // Only a non-empty nation name cancels the original; otherwise the claims name is computed
        // as usual.
        if (nationName != null && !nationName.isEmpty()) {
            cir.setReturnValue(nationName);
        }
    }
}
