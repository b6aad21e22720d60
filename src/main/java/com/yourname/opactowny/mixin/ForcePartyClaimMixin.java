package com.yourname.opactowny.mixin;

import com.llamalad7.mixinextras.sugar.Local;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

import xaero.pac.common.server.claims.ServerClaimsManager;

/**
 * Rewrites the claim mode index at the start of both claim entry points. Only index 0 is changed,
 * and only while a server is running.
 */
@Mixin(ServerClaimsManager.class)
public abstract class ForcePartyClaimMixin {

    // 1. ПЕРЕХВАТ ДЛЯ КЛЕЙМА ПО ОБЛАСТИ
    // ordinal = 0 означает первый int аргумент метода.
    @ModifyVariable(
            method = "tryClaimActionOverArea",
            at = @At("HEAD"),
            argsOnly = true,
            ordinal = 0
    )
    private int modifyAreaClaimMode(int originalModeIndex, @Local(argsOnly = true) UUID playerUUID) {
        return checkAndForcePartyMode(originalModeIndex, playerUUID);
    }

    // 2. ПЕРЕХВАТ ДЛЯ ТИПИЗИРОВАННОГО КЛЕЙМА
    // ordinal = 4 означает 5-й int аргумент.
    @ModifyVariable(
            method = "tryToClaimTyped",
            at = @At("HEAD"),
            argsOnly = true,
            ordinal = 4
    )
    private int modifyTypedClaimMode(int originalModeIndex, @Local(argsOnly = true) UUID playerUUID) {
        // Goes through the same helper as the area path, so both entry points map modes the same
        // way.
        return checkAndForcePartyMode(originalModeIndex, playerUUID);
    }

    // Общий метод замены индекса режима:
    private int checkAndForcePartyMode(int modeIndex, UUID playerUUID) {
        // Only the exact value 0 is replaced. Every other index, including negative ones, is
        // returned unchanged.
        if (modeIndex == 0) {
            // getCurrentServer returns null when no server is running, and then the original index
            // is kept.
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            if (server != null) {
                // ПРИНУДИТЕЛЬНО переключаем режим 0 на 1, пока сервер запущен.
                return 1;
            }
        }

        // Остальные режимы возвращаем без изменений
        return modeIndex;
    }
}
