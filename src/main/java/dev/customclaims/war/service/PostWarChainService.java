/*
 * Keeps one timed window per ordered attacker and defender pair, saved in a data file. A window
 * opens when recordCapture is called and lasts the configured number of chain seconds. Every
 * public method reloads the whole file through the storage service, and the methods that change
 * data rewrite it in full, so nothing is cached between calls. Queries and recording do nothing
 * when the configured length is zero or negative, but consumeChain removes a pair's window
 * whatever that setting is.
 */
package dev.customclaims.war.service;

import dev.customclaims.core.api.model.ClaimSideId;
import dev.customclaims.core.service.DataStorageService;
import dev.customclaims.war.config.WarConfig;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.Instant;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.server.MinecraftServer;

public final class PostWarChainService {
    private static final String CHAIN_FILE = "war/post-war-chain.dat";
    private final DataStorageService dataStorageService;

    public PostWarChainService(DataStorageService dataStorageService) {
        this.dataStorageService = dataStorageService;
    }

    public boolean hasActiveChain(net.minecraft.server.MinecraftServer server, ClaimSideId attackerSide,
            ClaimSideId defenderSide) {
        int chainSeconds = WarConfig.POST_WAR_CHAIN_SECONDS.get();
        if (chainSeconds <= 0) {
            return false;
        }
        Instant now = Instant.now();
        Optional<ChainWindow> window = currentWindow(load(server), attackerSide, defenderSide, chainSeconds, now);
        return window.isPresent();
    }

    public Optional<Long> getRemainingChainSeconds(MinecraftServer server, ClaimSideId attackerSide,
            ClaimSideId defenderSide) {
        int chainSeconds = WarConfig.POST_WAR_CHAIN_SECONDS.get();
        if (chainSeconds <= 0) {
            return Optional.empty();
        }
        Instant now = Instant.now();
        Optional<ChainWindow> window = currentWindow(load(server), attackerSide, defenderSide, chainSeconds, now);
        // Example: with 600 s configured and a window started 100 s ago, this returns 500.
        // getSeconds rounds down, so a window with less than a second left reports 0.
        return window.map(w -> Math.max(0L, java.time.Duration.between(now, w.startedAt().plusSeconds(chainSeconds)).getSeconds()));
    }

    /**
     * Removes the pair's window so it stops counting; the file is written only when a window
     * actually existed.
     */
    public void consumeChain(net.minecraft.server.MinecraftServer server, ClaimSideId attackerSide, ClaimSideId defenderSide) {
        Map<ChainKey, ChainWindow> windows = load(server);
        ChainKey key = new ChainKey(attackerSide.storageKey(), defenderSide.storageKey());
        if (windows.remove(key) != null) {
            save(server, windows);
        }
    }

    public void recordCapture(net.minecraft.server.MinecraftServer server, ClaimSideId attackerSide, ClaimSideId defenderSide) {
        int chainSeconds = WarConfig.POST_WAR_CHAIN_SECONDS.get();
        if (chainSeconds <= 0) {
            return;
        }
        Map<ChainKey, ChainWindow> windows = load(server);
        ChainKey key = new ChainKey(attackerSide.storageKey(), defenderSide.storageKey());
        // Any existing window for the same ordered pair is replaced, so a new capture restarts the
        // full duration.
        windows.put(key, new ChainWindow(Instant.now()));
        save(server, windows);
    }

    private Optional<ChainWindow> currentWindow(Map<ChainKey, ChainWindow> windows, ClaimSideId attackerSide,
            ClaimSideId defenderSide, int chainSeconds, Instant now) {
        ChainWindow window = windows.get(new ChainKey(attackerSide.storageKey(), defenderSide.storageKey()));
        // The end instant is exclusive: at exactly start plus chainSeconds the window is already
        // closed.
        if (window != null && now.isBefore(window.startedAt().plusSeconds(chainSeconds))) {
            return Optional.of(window);
        }
        return Optional.empty();
    }

    private Map<ChainKey, ChainWindow> load(net.minecraft.server.MinecraftServer server) {
        // Entries keep the file's order, and a later line for the same pair overwrites an earlier
        // one.
        Map<ChainKey, ChainWindow> windows = new LinkedHashMap<>();
        for (String line : dataStorageService.readLines(server, CHAIN_FILE)) {
            // The -1 limit keeps trailing empty fields, so a line with an empty key still splits
            // into three parts.
            String[] parts = line.split("\\|", -1);
            if (parts.length != 3) {
                continue;
            }
            // A line with bad Base64 or a timestamp that cannot be parsed is skipped on its own
            // instead of failing the whole load.
            try {
                String attackerKey = decode(parts[0]);
                String defenderKey = decode(parts[1]);
                Instant startedAt = Instant.ofEpochMilli(Long.parseLong(parts[2]));
                windows.put(new ChainKey(attackerKey, defenderKey), new ChainWindow(startedAt));
            } catch (RuntimeException ignored) {
            }
        }
        return windows;
    }

    private void save(net.minecraft.server.MinecraftServer server, Map<ChainKey, ChainWindow> windows) {
        // Each line holds the attacker key, the defender key and the start time in epoch
        // milliseconds, separated by pipes.
        List<String> lines = windows.entrySet().stream()
                .map(entry -> encode(entry.getKey().attackerKey()) + "|"
                        + encode(entry.getKey().defenderKey()) + "|"
                        + entry.getValue().startedAt().toEpochMilli())
                .toList();
        dataStorageService.writeLines(server, CHAIN_FILE, lines);
    }

    /**
     * URL-safe Base64 without padding never contains a pipe, so encoded keys cannot break the line
     * format.
     */
    private static String encode(String value) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(value.getBytes(StandardCharsets.UTF_8));
    }

    private static String decode(String value) {
        // A blank field maps back to an empty key, which matches what encode produces for an empty
        // key.
        if (value.isBlank()) {
            return "";
        }
        return new String(Base64.getUrlDecoder().decode(value), StandardCharsets.UTF_8);
    }

    private record ChainKey(String attackerKey, String defenderKey) {
    }

    private record ChainWindow(Instant startedAt) {
    }
}
