// Stand-in for Open Parties and Claims' per-player settings, xaero.pac.common.server.player.config.PlayerConfigManager (OPAC is not served here).
package xaero.pac.common.server.player.config;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import xaero.pac.common.server.player.config.api.v2.IPlayerConfigAPI;
import xaero.pac.common.server.player.config.api.v2.PlayerConfigOptions;

public class PlayerConfigManager implements IPlayerConfigManager {
    private final Map<UUID, IPlayerConfigAPI> configs = new HashMap<>();

    @Override
    public IPlayerConfigAPI getLoadedConfig(UUID playerId) {
        return configs.computeIfAbsent(playerId, id -> new PlayerConfig());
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
