// Stand-in for FML's net.neoforged.fml.config.ModConfig (NeoForge is not served here).
package net.neoforged.fml.config;

public final class ModConfig {
    private ModConfig() {
    }

    public enum Type {
        COMMON, CLIENT, SERVER, STARTUP
    }
}
