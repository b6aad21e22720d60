/*
 * Wraps the claims manager's claim and unclaim helpers with nation rules and chunk pricing. Before
 * a claim, the player must be in a party, hold the Mayor or Deputy role, have no nation debt, not
 * be at war, and the party must have the price in its balance; the RETURN hook then charges the
 * party. Before an unclaim, war chunks and parties at war are refused, and after a successful
 * unclaim half the base price is refunded. Admin actions skip every check, charge and refund, and
 * each refusal returns NO_SERVER_PERMISSION and messages the player if online.
 */
package com.yourname.opactowny.mixin;

import com.yourname.opactowny.economy.NationDebtManager;
import com.yourname.opactowny.roles.RoleManager;

import dev.customclaims.core.api.model.ChunkPosKey;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import xaero.pac.common.claims.result.api.ClaimResult;
import xaero.pac.common.parties.party.api.IPartyAPI;
import xaero.pac.common.server.IServerData;
import xaero.pac.common.server.ServerData;
import xaero.pac.common.server.claims.ServerClaimsManager;

@Mixin(ServerClaimsManager.class)
public class MixinServerClaimsManager {

    /**
     * Runs before the original claim logic; setting a return value cancels it, so a refused claim
     * never reaches the claims manager's own handling.
     */
    @Inject(method = "tryToClaimHelper", at = @At("HEAD"), cancellable = true, remap = false)
    private void onTryToClaimHelper(ResourceLocation dimension, UUID playerId, int subConfigIndex, int fromX, int fromZ, int x, int z, boolean replace, boolean admin, boolean silent, int newParam, CallbackInfoReturnable<ClaimResult<?>> cir) {
        if (admin) return;

        // The party is found by member, so any member's id resolves to the same party; the cast
        // through Object reaches the targeted manager instance.
        IServerData<?, ?> serverData = ServerData.from(((ServerClaimsManager) (Object) this).getServer());
        Object party = serverData.getPartyManager().getPartyByMember(playerId);

        // A player with no party is refused here, before any role, debt or money lookup.
        if (party == null || !(party instanceof IPartyAPI)) {
            sendMessageToPlayer(playerId, net.minecraft.network.chat.Component.translatable("msg.opactowny.claim.must_be_in_nation"));
            cir.setReturnValue(new ClaimResult<>(null, ClaimResult.Type.NO_SERVER_PERMISSION));
            return;
        }

        IPartyAPI partyAPI = (IPartyAPI) party;
        UUID partyId = partyAPI.getId();

        //Проверка прав
        String role = RoleManager.getRole(partyId, playerId);
        // The comparison is exact and case-sensitive; only the strings Mayor and Deputy may claim,
        // and any other role is refused.
        if (!role.equals("Mayor") && !role.equals("Deputy")) {
            sendMessageToPlayer(playerId, net.minecraft.network.chat.Component.translatable("msg.opactowny.claim.only_mayor_deputy"));
            cir.setReturnValue(new ClaimResult<>(null, ClaimResult.Type.NO_SERVER_PERMISSION));
            return;
        }

        //Должники не расширяют госструктуру
        if (NationDebtManager.hasDebt(partyId)) {
            // The debt is shown rounded to whole units by %.0f, for example 1234.6 shows as 1235.
            sendMessageToPlayer(playerId, net.minecraft.network.chat.Component.translatable(
                    "msg.opactowny.debt.claim_blocked",
                    String.format(java.util.Locale.ROOT, "%.0f", NationDebtManager.getDebt(partyId))
            ));
            cir.setReturnValue(new ClaimResult<>(null, ClaimResult.Type.NO_SERVER_PERMISSION));
            return;
        }

        //Нация в активной войне не может клеймить
        try {
            // The war lookup sits in a catch-all, so if the war services are absent or throw, the
            // claim goes on to the price check.
            dev.customclaims.war.service.WarManager warManager = dev.customclaims.war.CustomClaimsWarMod.services().warManager();
            if (warManager != null && warManager.isPartyInActiveWar(partyId)) {
                sendMessageToPlayer(playerId, net.minecraft.network.chat.Component.translatable("msg.opactowny.claim.in_war"));
                cir.setReturnValue(new ClaimResult<>(null, ClaimResult.Type.NO_SERVER_PERMISSION));
                return;
            }
        } catch (Exception ignored) {}

        // Проверка стоимости клейма
        int currentChunks = getPartyChunkCount(serverData, partyAPI);
        // The price depends on the chunk coordinates and on the party's chunk count before this
        // claim, which is the same count the RETURN hook rebuilds by subtracting one.
        double cost = com.yourname.opactowny.economy.NationTaxManager.calculateChunkPurchasePrice(x, z, currentChunks);

        // Only the balance is checked here; nothing is withdrawn until the claim has succeeded in
        // the RETURN hook.
        if (!com.yourname.opactowny.economy.EconomyManager.hasPartyBalance(partyId, cost)) {
            sendMessageToPlayer(playerId, net.minecraft.network.chat.Component.translatable(
                    "msg.opactowny.claim.insufficient_funds",
                    String.format(java.util.Locale.ROOT, "%.0f", cost),
                    String.format(java.util.Locale.ROOT, "%.0f", com.yourname.opactowny.economy.EconomyManager.getPartyBalance(partyId))
            ));
            // This is the last check, so a party with enough money falls through to the original
            // claim logic.
            cir.setReturnValue(new ClaimResult<>(null, ClaimResult.Type.NO_SERVER_PERMISSION));
        }
    }

    /**
     * Runs after the original logic and charges only on success, recomputing the price instead of
     * carrying the HEAD-phase value over.
     */
    @Inject(method = "tryToClaimHelper", at = @At("RETURN"), remap = false)
    private void onTryToClaimHelperReturn(ResourceLocation dimension, UUID playerId, int subConfigIndex, int fromX, int fromZ, int x, int z, boolean replace, boolean admin, boolean silent, int newParam, CallbackInfoReturnable<ClaimResult<?>> cir) {
        if (admin) return;

        ClaimResult<?> result = cir.getReturnValue();
        // A null or unsuccessful result charges nothing.
        if (result != null && result.getResultType().success) {
            IServerData<?, ?> serverData = ServerData.from(((ServerClaimsManager) (Object) this).getServer());
            Object party = serverData.getPartyManager().getPartyByMember(playerId);
            if (party instanceof IPartyAPI) {
                IPartyAPI partyAPI = (IPartyAPI) party;
                UUID partyId = partyAPI.getId();
                int currentChunks = getPartyChunkCount(serverData, partyAPI);
                // The count now includes the new chunk, so one is subtracted to price it as quoted
                // before the claim; for example 5 chunks before gives 6 here and the price is
                // taken at 5. Math.max keeps the count from going below zero.
                double cost = com.yourname.opactowny.economy.NationTaxManager.calculateChunkPurchasePrice(x, z, Math.max(0, currentChunks - 1));
                // The charge is applied as a negative amount; the balance was checked against the
                // same price in the HEAD hook.
                com.yourname.opactowny.economy.EconomyManager.addPartyBalance(partyId, -cost);
                sendMessageToPlayer(playerId, net.minecraft.network.chat.Component.translatable(
                        "msg.opactowny.claim.bought",
                        String.format(java.util.Locale.ROOT, "%.0f", cost),
                        String.format(java.util.Locale.ROOT, "%.0f", com.yourname.opactowny.economy.EconomyManager.getPartyBalance(partyId))
                ));
            }
        }
    }

    /**
     * Unlike claiming, unclaiming needs no role or party membership; only war conditions block it.
     */
    @Inject(method = "tryToUnclaimHelper", at = @At("HEAD"), cancellable = true, remap = false)
    private void onTryToUnclaimHelperHead(ResourceLocation dimension, UUID playerId, int fromX, int fromZ, int x, int z, boolean admin, CallbackInfoReturnable<ClaimResult<?>> cir) {
        if (admin) return;

        //Нельзя отказаться от чанка, участвующего в войне
        try {
            dev.customclaims.war.service.WarManager warManager = dev.customclaims.war.CustomClaimsWarMod.services().warManager();
            if (warManager != null) {
                // The chunk is looked up by dimension id and chunk x and z; if any war is found
                // for it, the unclaim is refused whatever party the player belongs to.
                ChunkPosKey chunkKey = new ChunkPosKey(dimension.toString(), x, z);
                if (warManager.findByChunk(chunkKey).isPresent()) {
                    sendMessageToPlayer(playerId, net.minecraft.network.chat.Component.translatable("msg.opactowny.claim.unclaim_in_war_chunk"));
                    cir.setReturnValue(new ClaimResult<>(null, ClaimResult.Type.NO_SERVER_PERMISSION));
                    return;
                }
            }
        } catch (Exception ignored) {}

        // A player outside any party skips the nation war check and may unclaim.
        IServerData<?, ?> serverData = ServerData.from(((ServerClaimsManager) (Object) this).getServer());
        Object party = serverData.getPartyManager().getPartyByMember(playerId);
        if (party instanceof IPartyAPI) {
            IPartyAPI partyAPI = (IPartyAPI) party;
            UUID partyId = partyAPI.getId();
            //Нация в активной войне не может отказываться от чанков
            try {
                dev.customclaims.war.service.WarManager warManager = dev.customclaims.war.CustomClaimsWarMod.services().warManager();
                if (warManager != null && warManager.isPartyInActiveWar(partyId)) {
                    sendMessageToPlayer(playerId, net.minecraft.network.chat.Component.translatable("msg.opactowny.claim.unclaim_in_war_nation"));
                    cir.setReturnValue(new ClaimResult<>(null, ClaimResult.Type.NO_SERVER_PERMISSION));
                    return;
                }
            } catch (Exception ignored) {
                // Если WarManager недоступен, позволяем роспуск
            }
        }
    }

    /**
     * After a successful non-admin unclaim the party is credited, independent of what it paid when
     * claiming.
     */
    @Inject(method = "tryToUnclaimHelper", at = @At("RETURN"), remap = false)
    private void onTryToUnclaimHelperReturn(ResourceLocation dimension, UUID playerId, int fromX, int fromZ, int x, int z, boolean admin, CallbackInfoReturnable<ClaimResult<?>> cir) {
        if (admin) return;

        ClaimResult<?> result = cir.getReturnValue();
        if (result != null && result.getResultType().success) {
            IServerData<?, ?> serverData = ServerData.from(((ServerClaimsManager) (Object) this).getServer());
            Object party = serverData.getPartyManager().getPartyByMember(playerId);
            if (party instanceof IPartyAPI) {
                IPartyAPI partyAPI = (IPartyAPI) party;
                UUID partyId = partyAPI.getId();
                // Refund 50% of the base price, rounded
                double basePrice = com.yourname.opactowny.economy.NationTaxManager.calculateChunkBasePrice(x, z);
                // Math.round rounds halves up, for example a base price of 125 gives 62.5 and
                // refunds 63.
                double refund = Math.round(basePrice * 0.5);
                com.yourname.opactowny.economy.EconomyManager.addPartyBalance(partyId, refund);
                sendMessageToPlayer(playerId, net.minecraft.network.chat.Component.translatable(
                        "msg.opactowny.claim.unclaimed_refund",
                        String.format(java.util.Locale.ROOT, "%.0f", refund),
                        String.format(java.util.Locale.ROOT, "%.0f", com.yourname.opactowny.economy.EconomyManager.getPartyBalance(partyId))
                ));
            }
        }
    }

    // Хелпер для получения числа чанков нации (по клеймам владельца)
    private int getPartyChunkCount(IServerData<?, ?> serverData, IPartyAPI partyAPI) {
        // Counts only the claims recorded under the party owner's id; a missing owner, claims
        // manager or player info, or any exception, yields 0.
        try {
            java.util.UUID ownerId = partyAPI.getOwner() != null ? partyAPI.getOwner().getUUID() : null;
            if (ownerId == null) return 0;
            if (serverData.getServerClaimsManager() == null) return 0;
            xaero.pac.common.server.claims.player.IServerPlayerClaimInfo<?> info = serverData.getServerClaimsManager().getPlayerInfo(ownerId);
            if (info == null) return 0;
            return info.getClaimCount();
        } catch (Exception e) {
            return 0;
        }
    }

    // Отправка системного сообщения игроку (через UUID)
    private void sendMessageToPlayer(UUID playerId, net.minecraft.network.chat.Component component) {
        // Only an online player receives the message; an unknown or offline id and any send
        // failure are silently dropped.
        try {
            net.minecraft.server.MinecraftServer server = ((ServerClaimsManager) (Object) this).getServer();
            net.minecraft.server.level.ServerPlayer player = server.getPlayerList().getPlayer(playerId);
            if (player != null) {
                player.sendSystemMessage(component);
            }
        } catch (Exception e) {
            // Ошибки отправки игнорируем
        }
    }
}
