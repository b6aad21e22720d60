/*
 * Replaces the claims name that the BlueMap integration reads from each player's claim info with
 * that player's nation name when one exists. The redirect covers every call to getClaimsName in
 * any method of the target class and is optional.
 */
package com.yourname.opactowny.mixin;

import com.yourname.opactowny.bluemap.BluemapNationHelper;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import xaero.pac.common.claims.player.api.IPlayerClaimInfoAPI;

@Mixin(targets = "io.github.gaming32.opacbluemapintegration.OpacBluemapIntegration", remap = false)
public abstract class MixinOpacBluemapIntegration {

    @Redirect(
            method = "*",
            at = @At(
                    value = "INVOKE",
                    target = "Lxaero/pac/common/claims/player/api/IPlayerClaimInfoAPI;getClaimsName()Ljava/lang/String;"
            ),
            require = 0
    )
    private static String opactowny$redirectGetClaimsName(IPlayerClaimInfoAPI playerClaimInfo) {
        String nationName = BluemapNationHelper.getNationNameForClaim(playerClaimInfo.getPlayerId());
        // A null or empty nation name falls back to the claim info's own claims name.
        if (nationName != null && !nationName.isEmpty()) {
            return nationName;
        }
        return playerClaimInfo.getClaimsName();
    }
}
