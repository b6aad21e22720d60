/*
 * Supplies a party's nation name from RoleManager as its default name when one is set.
 */
package com.yourname.opactowny.mixin;

import com.yourname.opactowny.roles.RoleManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import xaero.pac.common.parties.party.Party;

@Mixin(value = Party.class, remap = false)
public abstract class PartyNameMixin {
    @Inject(method = "getDefaultName", at = @At("HEAD"), cancellable = true)
    private void opactowny$onGetDefaultName(CallbackInfoReturnable<String> cir) {
        Party party = (Party) (Object) this;
        String customName = RoleManager.getNationName(party.getId());
        // A null or empty nation name lets the original default name through, so parties without a
        // nation keep the claims mod's naming.
        if (customName != null && !customName.isEmpty()) {
            cir.setReturnValue(customName);
        }
    }
}
