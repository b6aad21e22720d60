// Stand-in for NeoForge's net.neoforged.neoforge.common.ModConfigSpec (NeoForge is not served here).
package net.neoforged.neoforge.common;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// Values are kept in memory; a registered spec reads and writes plain `key = value` lines (TOML dotted keys).
public class ModConfigSpec {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, ConfigValue<?>> values;
    private Path file;

    private ModConfigSpec(Map<String, ConfigValue<?>> values) {
        this.values = values;
        values.values().forEach(v -> v.spec = this);
    }

    /**
     * Loading is started by the caller here, and a missing file leaves every default in place,
     * whereas NeoForge loads the file itself for a registered spec.
     */
    public void load(Path file) {
        this.file = file;
        if (!Files.exists(file)) return;
        try {
            String section = "";
            for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                line = line.trim();
                if (line.startsWith("[") && line.endsWith("]")) {
                    section = line.substring(1, line.length() - 1).trim() + ".";
                    continue;
                }
                int eq = line.indexOf('=');
                if (line.startsWith("#") || eq < 0) continue;
                ConfigValue<?> value = values.get(section + line.substring(0, eq).trim());
                if (value != null) value.read(line.substring(eq + 1).trim());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void save() {
        if (file == null) return;
        StringBuilder out = new StringBuilder();
        values.forEach((key, value) -> {
            for (String line : value.comment) out.append("# ").append(line).append('\n');
            out.append(key).append(" = ").append(GSON.toJson(value.value)).append('\n');
        });
        try {
            if (file.getParent() != null) Files.createDirectories(file.getParent());
            Files.writeString(file, out, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final Map<String, ConfigValue<?>> values = new LinkedHashMap<>();
        private String[] comment = new String[0];

        public Builder comment(String... lines) {
            comment = lines;
            return this;
        }

        public Builder push(String name) {
            path.add(name);
            return this;
        }

        public Builder pop() {
            path.remove(path.size() - 1);
            return this;
        }

        public <T> ConfigValue<T> define(String name, T defaultValue) {
            return add(new ConfigValue<>(), name, defaultValue, null, null);
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(), name, defaultValue, null, null);
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(), name, defaultValue, min, max);
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(), name, defaultValue, min, max);
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(new LinkedHashMap<>(values));
        }

        private <T, V extends ConfigValue<T>> V add(V created, String name, T defaultValue, Comparable<T> min, Comparable<T> max) {
            ConfigValue<T> value = created;
            path.add(name);
            String key = String.join(".", path);
            path.remove(path.size() - 1);
            value.defaultValue = defaultValue;
            value.value = defaultValue;
            value.min = min;
            value.max = max;
            value.comment = comment;
            comment = new String[0];
            values.put(key, value);
            return created;
        }
    }

    public static class ConfigValue<T> {
        private ModConfigSpec spec;
        private T defaultValue;
        private T value;
        private Comparable<T> min;
        private Comparable<T> max;
        private String[] comment;

        /**
         * Before load this returns the default, unlike NeoForge, where get throws until the config
         * is loaded.
         */
        public T get() {
            return value;
        }

        public void set(T value) {
            this.value = value;
        }

        public void save() {
            if (spec != null) spec.save();
        }

        @SuppressWarnings("unchecked")
        private void read(String text) {
            T parsed;
            try {
                parsed = (T) GSON.fromJson(text, defaultValue.getClass());
            } catch (JsonParseException e) {
                parsed = null;
            }
            boolean inRange = parsed != null && (min == null || min.compareTo(parsed) <= 0 && max.compareTo(parsed) >= 0);
            // A value outside min..max falls back to the default, unlike NeoForge, which clamps
            // it: with range 1 to 10, text 20 gives the default here but 10 there.
            value = inRange ? parsed : defaultValue;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
    }

    public static class IntValue extends ConfigValue<Integer> {
    }

    public static class DoubleValue extends ConfigValue<Double> {
    }
}
