/*
 * Replaces the claims mod's answer to whether a player has party claim permission, after the
 * original has computed it. The player's party comes from the primary party system and the role
 * from RoleManager: Mayor and Deputy get true, everyone else gets false.
 */
package com.yourname.opactowny.mixin;

import com.yourname.opactowny.roles.RoleManager;

import java.util.UUID;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import xaero.pac.common.parties.party.api.IPartyAPI;
import xaero.pac.common.server.IServerData;
import xaero.pac.common.server.ServerData;
import xaero.pac.common.server.claims.ServerClaimsPermissionHandler;
import xaero.pac.common.server.parties.system.api.v2.IPlayerPartySystemAPI;

@Mixin(ServerClaimsPermissionHandler.class)
public class MixinServerClaimsPermissionHandler {
    /**
     * Injected at RETURN, so the original result is replaced in every case except when no primary
     * party system exists.
     */
    @Inject(method = "playerHasPartyClaimPermission", at = @At("RETURN"), cancellable = true, remap = false)
    private void onPlayerHasPartyClaimPermission(net.minecraft.server.level.ServerPlayer player, CallbackInfoReturnable<Boolean> cir) {
        // Any exception during the lookup, including one from a null server or a null role, turns
        // the answer into false.
        try {
            IServerData<?, ?> serverData = ServerData.from(player.getServer());
            IPlayerPartySystemAPI<?> partySystem = serverData.getPlayerPartySystemManager().getPrimarySystem();
            // Returning without setting a value keeps the original method's answer.
            if (partySystem == null) return;

            Object partyObj = partySystem.getPartyByMember(player.getUUID());
            if (partyObj instanceof IPartyAPI) {
                IPartyAPI partyAPI = (IPartyAPI) partyObj;
                UUID partyId = partyAPI.getId();
                String role = RoleManager.getRole(partyId, player.getUUID());

                // ТОЛЬКО Мэры и Заместители получают право клеймить.
                if (role.equals("Mayor") || role.equals("Deputy")) {
                    cir.setReturnValue(true);
                } else {
                    cir.setReturnValue(false);
                }
            } else {
                // Игрок вне нации не получает право клеймить
                cir.setReturnValue(false);
            }
        } catch (Exception e) {
            // При ошибке запрещаем
            cir.setReturnValue(false);
        }
    }
}
