package com.yourname.opactowny.economy;

import java.io.File;
import java.io.IOException;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Keeps the world's opactowny/war_economy.json. It holds no data yet, so load only sets up the
 * folder and path, and save only makes sure the file exists.
 */
public class NationWarEconomyManager {
    private static File dataFile;

    public static void load(MinecraftServer server) {
        File dataDir = server.getWorldPath(LevelResource.ROOT).resolve("opactowny").toFile();
        if (!dataDir.exists()) dataDir.mkdirs();
        dataFile = new File(dataDir, "war_economy.json");
    }

    public static void save() {
        if (dataFile == null) return;
        try {
            dataFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
