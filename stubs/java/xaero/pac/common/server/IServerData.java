// Stand-in for Open Parties and Claims' xaero.pac.common.server.IServerData (OPAC is not served here).
package xaero.pac.common.server;

import net.minecraft.server.level.ServerPlayer;
import xaero.pac.common.server.claims.IServerClaimsManager;
import xaero.pac.common.server.parties.party.IPartyManager;
import xaero.pac.common.server.parties.party.IServerParty;
import xaero.pac.common.server.parties.system.IPlayerPartySystemManager;
import xaero.pac.common.server.player.config.IPlayerConfigManager;

/**
 * The mod's own interface declares many more getters than these five.
 */
public interface IServerData<CM extends IServerClaimsManager<?, ?, ?>, P extends IServerParty<?, ?, ?>> {
    CM getServerClaimsManager();

    IPartyManager<P> getPartyManager();

    IPlayerPartySystemManager getPlayerPartySystemManager();

    IPlayerConfigManager getPlayerConfigManager();

    PermissionChangeHandler getPlayerPermissionChangeHandler();

    interface PermissionChangeHandler {
        void sendCommandsAndUpdatePermissions(ServerPlayer player, IServerData<?, ?> serverData, boolean notify);
    }
}
