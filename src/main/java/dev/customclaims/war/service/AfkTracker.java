/*
 * Decides whether a player counts as idle. It checks the game's own last-action time first and
 * falls back to a per-player timestamp map.
 */
package dev.customclaims.war.service;

import dev.customclaims.war.config.WarConfig;

import java.time.Duration;
import java.time.Instant;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.Util;
import net.minecraft.server.level.ServerPlayer;

public final class AfkTracker {
    /**
     * Last recorded activity per player UUID. It is filled by markActive and read only when the
     * game's last-action time does not settle the answer.
     */
    private final Map<UUID, Instant> lastActivity = new ConcurrentHashMap<>();

    public void markActive(ServerPlayer player) {
        if (player == null) {
            return;
        }
        lastActivity.put(player.getUUID(), Instant.now());
    }

    public boolean isAfk(ServerPlayer player) {
        if (player == null || player.hasDisconnected()) {
            return true;
        }

        long afkSeconds = WarConfig.AFK_SECONDS.get().longValue();
        // A zero or negative threshold turns AFK detection off.
        if (afkSeconds <= 0L) {
            return false;
        }

        try {
            long lastAction = player.getLastActionTime();
            if (lastAction > 0L) {
                long idleMillis = Util.getMillis() - lastAction;
                // Example: with a 300 s threshold, 120000 ms of idle time counts as active and
                // refreshes the map; negative idle time or idle time past the threshold falls
                // through to the map.
                if (idleMillis >= 0L && idleMillis < afkSeconds * 1000L) {
                    markActive(player);
                    return false;
                }
            }
        } catch (Throwable ignored) {
        }

        Instant last = lastActivity.get(player.getUUID());
        // A player never seen before is treated as active, and their timer starts now.
        if (last == null) {
            markActive(player);
            return false;
        }
        return java.time.Duration.between(last, Instant.now()).getSeconds() >= afkSeconds;
    }
}
