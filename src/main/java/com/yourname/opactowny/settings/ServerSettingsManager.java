/*
 * Keeps two server-wide flags, name-tag visibility and the map-radar restriction, in memory and in
 * opactowny/server_settings.json under the world folder, and enforces them on online players. load
 * must run first; until then save has no file and does nothing. Each setter stores the flag,
 * saves, then applies it. Name tags are applied through one shared scoreboard team, and the radar
 * restriction through a hidden, endless effect looked up by registry id. onServerTick and
 * onPlayerJoin reapply the state, and two event handlers keep the effect on players while the
 * restriction is on.
 */
package com.yourname.opactowny.settings;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.scores.Scoreboard;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;

@EventBusSubscriber(modid = "opactowny")
public class ServerSettingsManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static File dataFile;
    
    /**
     * Gson builds this through its no-argument constructor, so keys missing from the file keep the
     * defaults below.
     */
    public static class SettingsData {
        public boolean nametagsEnabled = true;
        public boolean hideForeignMapRadar = false;
    }
    
    /**
     * Defaults stay in effect until load reads a file, and also when the file is absent, empty or malformed.
     */
    private static SettingsData settings = new SettingsData();
    /**
     * Every online player is put on this one team, so its name-tag visibility decides whether
     * their names show.
     */
    private static final String TEAM_NAME = "opactowny_nonames";
    /**
     * If no effect is registered under this id, every lookup is empty and the radar methods do
     * nothing.
     */
    private static final ResourceLocation NO_RADAR_LOC = ResourceLocation.fromNamespaceAndPath("xaerominimap", "no_entity_radar");

    public static void load(MinecraftServer server) {
        File dataDir = server.getWorldPath(LevelResource.ROOT).resolve("opactowny").toFile();
        if (!dataDir.exists()) dataDir.mkdirs();
        dataFile = new File(dataDir, "server_settings.json");
        // Resetting before reading means a failed or empty read leaves defaults rather than values
        // from an earlier load; Gson returns null for an empty file, which the null check handles.
        settings = new SettingsData();
        if (dataFile.exists()) {
            try (FileReader reader = new FileReader(dataFile)) {
                Type type = new TypeToken<SettingsData>(){}.getType();
                SettingsData loaded = GSON.fromJson(reader, type);
                if (loaded != null) settings = loaded;
            } catch (IOException | JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static void save() {
        if (dataFile == null) return;
        // Written to a temporary file first and then moved over the old one, so a stop
        // mid-write leaves the old file whole.
        File tmpFile = new File(dataFile.getPath() + ".tmp");
        try (FileWriter writer = new FileWriter(tmpFile)) {
            GSON.toJson(settings, writer);
            writer.close();
            // A failed move, including a file system that cannot move atomically, is caught below;
            // the error is printed and the old file is kept.
            Files.move(tmpFile.toPath(), dataFile.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static boolean isNametagsEnabled() { return settings.nametagsEnabled; }
    public static void setNametagsEnabled(MinecraftServer server, boolean enabled) {
        // The flag changes before apply runs, because the apply methods read settings rather than
        // a parameter.
        settings.nametagsEnabled = enabled;
        save();
        applyNametagSettings(server);
    }

    public static boolean isHideForeignMapRadar() { return settings.hideForeignMapRadar; }
    /**
     * Setting the flag first matters: once it is false, onEffectRemove no longer cancels, so the
     * removals made by applyMapRadarSettings go through.
     */
    public static void setHideForeignMapRadar(MinecraftServer server, boolean hideForeign) {
        settings.hideForeignMapRadar = hideForeign;
        save();
        applyMapRadarSettings(server);
    }

    public static void applyNametagSettings(MinecraftServer server) {
        if (server == null) return;
        Scoreboard scoreboard = server.getScoreboard();
        net.minecraft.world.scores.PlayerTeam team = scoreboard.getPlayerTeam(TEAM_NAME);
        if (team == null) {
            team = scoreboard.addPlayerTeam(TEAM_NAME);
        }
        
        if (settings.nametagsEnabled) {
            team.setNameTagVisibility(net.minecraft.world.scores.Team.Visibility.ALWAYS);
        } else {
            team.setNameTagVisibility(net.minecraft.world.scores.Team.Visibility.NEVER);
        }
        
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            String name = player.getScoreboardName();
            // A scoreboard entry belongs to at most one team, so adding a player here moves them
            // off any team they were on.
            if (!team.getPlayers().contains(name)) {
                scoreboard.addPlayerToTeam(name, team);
            }
        }
    }

    public static void applyMapRadarSettings(MinecraftServer server) {
        if (server == null) return;
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (settings.hideForeignMapRadar) {
                applyMapRadarToPlayer(player);
            } else {
                removeMapRadarFromPlayer(player);
            }
        }
    }

    public static void applyMapRadarToPlayer(ServerPlayer player) {
        Optional<Holder.Reference<MobEffect>> effectHolder = BuiltInRegistries.MOB_EFFECT.getHolder(NO_RADAR_LOC);
        effectHolder.ifPresent(holder -> {
            // Duration -1 makes the effect endless at amplifier 0; the last three flags mark it
            // ambient with no particles and no icon.
            MobEffectInstance instance = new MobEffectInstance(holder, -1, 0, true, false, false);
            // Emptying the cure set keeps cure items from clearing it; milk is also handled by
            // onItemUseFinish.
            instance.getCures().clear(); 
            player.addEffect(instance);
        });
    }

    public static void removeMapRadarFromPlayer(ServerPlayer player) {
        Optional<Holder.Reference<MobEffect>> effectHolder = BuiltInRegistries.MOB_EFFECT.getHolder(NO_RADAR_LOC);
        effectHolder.ifPresent(holder -> {
            if (player.hasEffect(holder)) {
                player.removeEffect(holder);
            }
        });
    }

    public static void onPlayerJoin(ServerPlayer player) {
        MinecraftServer server = player.getServer();
        if (server == null) return;
        Scoreboard scoreboard = server.getScoreboard();
        
        net.minecraft.world.scores.PlayerTeam team = scoreboard.getPlayerTeam(TEAM_NAME);
        if (team == null) {
            team = scoreboard.addPlayerTeam(TEAM_NAME);
            team.setNameTagVisibility(settings.nametagsEnabled ? 
                net.minecraft.world.scores.Team.Visibility.ALWAYS : 
                net.minecraft.world.scores.Team.Visibility.NEVER);
        }
        String name = player.getScoreboardName();
        if (!team.getPlayers().contains(name)) {
            scoreboard.addPlayerToTeam(name, team);
        }
        
        if (settings.hideForeignMapRadar) {
            applyMapRadarToPlayer(player);
        }
    }

    public static void onServerTick(MinecraftServer server) {
        // Ticks 0, 10, 20 and so on, which is twice a second at 20 ticks per second; each pass
        // puts players back on the shared team. The radar is reapplied only while restricted, so
        // lifting the restriction removes the effect once, in the setter.
        if (server.getTickCount() % 10 == 0) {
            applyNametagSettings(server);
            if (settings.hideForeignMapRadar) {
                applyMapRadarSettings(server);
            }
        }
    }

    // 隐藏模式下阻止雷达屏蔽效果被移除
    @SubscribeEvent
    public static void onEffectRemove(MobEffectEvent.Remove event) {
        // Only removal of this one effect from server players is cancelled, and only while the
        // restriction is on.
        if (settings.hideForeignMapRadar && event.getEntity() instanceof ServerPlayer player) {
            if (event.getEffect().is(NO_RADAR_LOC)) {
                event.setCanceled(true);
            }
        }
    }

    // 喝完牛奶后重新施加雷达屏蔽效果
    @SubscribeEvent
    public static void onItemUseFinish(LivingEntityUseItemEvent.Finish event) {
        if (settings.hideForeignMapRadar && event.getEntity() instanceof ServerPlayer player) {
            // This fires after the drink finishes, so an effect the milk cleared is put straight
            // back.
            if (event.getItem().is(Items.MILK_BUCKET)) {
                applyMapRadarToPlayer(player);
            }
        }
    }
}
