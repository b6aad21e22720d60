// Stand-in for Open Parties and Claims' xaero.pac.common.server.player.config.IPlayerConfigManager (OPAC is not served here).
package xaero.pac.common.server.player.config;

import java.util.UUID;
import net.minecraft.server.level.ServerPlayer;
import xaero.pac.common.server.player.config.api.v2.IPlayerConfigAPI;

public interface IPlayerConfigManager {
    IPlayerConfigAPI getLoadedConfig(UUID playerId);

    Synchronizer getSynchronizer();

    interface Synchronizer {
        void syncAllToClient(ServerPlayer player);
    }
}
