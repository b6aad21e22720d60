package dev.customclaims.core.service;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Text files of lines under the world's opactowny folder, addressed by a relative path such as
 * "war/wars.dat".
 */
public final class DataStorageService {
    /**
     * A missing or unreadable file reads as no lines.
     */
    public List<String> readLines(MinecraftServer server, String relativePath) {
        Path file = resolve(server, relativePath);
        if (!Files.exists(file)) {
            return List.of();
        }
        try {
            return Files.readAllLines(file, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return List.of();
        }
    }

    public void writeLines(MinecraftServer server, String relativePath, List<String> lines) {
        Path file = resolve(server, relativePath);
        try {
            Files.createDirectories(file.getParent());
            // Written to a temporary file first and then moved over the old one, so a stop
            // mid-write leaves the old file whole.
            Path tmpFile = file.resolveSibling(file.getFileName() + ".tmp");
            Files.write(tmpFile, lines, StandardCharsets.UTF_8);
            Files.move(tmpFile, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static Path resolve(MinecraftServer server, String relativePath) {
        return server.getWorldPath(LevelResource.ROOT).resolve("opactowny").resolve(relativePath);
    }
}
