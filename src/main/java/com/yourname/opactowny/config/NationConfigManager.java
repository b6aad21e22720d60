package com.yourname.opactowny.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Nation costs, chunk prices by distance zone, tax rates and debt periods, kept in the world's
 * opactowny/nation_config.json. The defaults apply until load, e.g. on a client without a server.
 */
public class NationConfigManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static ConfigData config = new ConfigData();

    public static class ConfigData {
        public double nationCreationCost = 1000.0;
        public double nationRenameCost = 500.0;
        public double nationColorCost = 250.0;
        public boolean enablePlayerNametags = true;
        public double debtGracePeriodDays = 3.0;
        public double debtChunkDecayHours = 12.0;
        // Zone limits are block distances from X=0, Z=0 and must increase from zone 1 to zone 4.
        public int zone1_MaxDistance = 500;
        public int zone2_MaxDistance = 1500;
        public int zone3_MaxDistance = 3000;
        public int zone4_MaxDistance = 5000;
        public double chunkPriceZone1_Center = 150.0;
        public double chunkPriceZone2_Suburbs = 100.0;
        public double chunkPriceZone3_Normal = 75.0;
        public double chunkPriceZone4_Distant = 50.0;
        public double chunkPriceZone5_Border = 25.0;
        // Weekly tax in percent of the land value, by the nation's chunk count.
        public double taxRateScale1_to_25 = 2.5;
        public double taxRateScale26_to_50 = 3.0;
        public double taxRateScale51_to_100 = 3.5;
        public double taxRateScale101_to_200 = 4.0;
        public double taxRateScale201_plus = 5.0;
    }

    public static ConfigData getConfig() {
        return config;
    }

    public static void load(MinecraftServer server) {
        File dataDir = server.getWorldPath(LevelResource.ROOT).resolve("opactowny").toFile();
        if (!dataDir.exists()) dataDir.mkdirs();
        File configFile = new File(dataDir, "nation_config.json");
        // Fields missing from the file keep their defaults. A missing file is written with the
        // defaults so an admin can edit it.
        config = new ConfigData();
        if (configFile.exists()) {
            try (FileReader reader = new FileReader(configFile)) {
                ConfigData loaded = GSON.fromJson(reader, ConfigData.class);
                if (loaded != null) config = loaded;
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // Written to a temporary file first and then moved into place, so a stop mid-write
            // leaves no partial file.
            File tmpFile = new File(configFile.getPath() + ".tmp");
            try (FileWriter writer = new FileWriter(tmpFile)) {
                GSON.toJson(config, writer);
                writer.close();
                Files.move(tmpFile.toPath(), configFile.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
