// Stand-in for Open Parties and Claims' per-player settings, xaero.pac.common.server.player.config.PlayerConfigManager (OPAC is not served here).
package xaero.pac.common.server.player.config;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import xaero.pac.common.server.player.config.api.v2.IPlayerConfigAPI;
import xaero.pac.common.server.player.config.api.v2.PlayerConfigOptions;

public class PlayerConfigManager implements IPlayerConfigManager {
    private static final Gson GSON = new Gson();
    private final Map<UUID, PlayerConfig> configs = new HashMap<>();

    @Override
    public IPlayerConfigAPI getLoadedConfig(UUID playerId) {
        return configs.computeIfAbsent(playerId, id -> new PlayerConfig());
    }

    // The values set per player, by option id, as saved in the claims mod's data file (see ServerData).
    public Map<UUID, JsonObject> save() {
        Map<UUID, JsonObject> saved = new HashMap<>();
        configs.forEach((id, config) -> {
            JsonObject values = new JsonObject();
            config.values.forEach((option, value) -> values.add(option.id(), GSON.toJsonTree(value)));
            saved.put(id, values);
        });
        return saved;
    }

    public void load(Map<UUID, JsonObject> saved) {
        saved.forEach((id, values) -> PlayerConfigOptions.ALL.stream().filter(option -> values.has(option.id())).forEach(option ->
                configs.computeIfAbsent(id, k -> new PlayerConfig()).values.put(option,
                        GSON.fromJson(values.get(option.id()), option.defaultValue().getClass()))));
    }

    // Settings go to the claims mod's client screens, and no such client runs here.
    @Override
    public Synchronizer getSynchronizer() {
        return player -> {
        };
    }

    private static class PlayerConfig implements IPlayerConfigAPI {
        private final Map<PlayerConfigOptions.Option<?>, Object> values = new HashMap<>();

        @Override
        public <T> boolean tryToSet(PlayerConfigOptions.Option<T> option, T value) {
            if (value == null) {
                return false;
            }
            values.put(option, value);
            return true;
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> T getEffective(PlayerConfigOptions.Option<T> option) {
            return (T) values.getOrDefault(option, option.defaultValue());
        }
    }
}
