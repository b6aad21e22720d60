// Stand-in for the mod loader's reading of META-INF/neoforge.mods.toml (NeoForge is not served here).
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The mod id and mixin configs of the mod on the class path; only the `key = "value"` lines are read. */
public record ModsToml(String modId, List<String> mixinConfigs) {
    public static ModsToml read() {
        try (InputStream in = ModsToml.class.getClassLoader().getResourceAsStream("META-INF/neoforge.mods.toml")) {
            String modId = null;
            List<String> configs = new ArrayList<>();
            for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
                String[] kv = line.split("=", 2);
                if (kv.length < 2) continue;
                String value = kv[1].trim().replace("\"", "");
                if (kv[0].trim().equals("modId") && modId == null) modId = value;
                if (kv[0].trim().equals("config")) configs.add(value);
            }
            return new ModsToml(modId, configs);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read META-INF/neoforge.mods.toml", e);
        }
    }
}
