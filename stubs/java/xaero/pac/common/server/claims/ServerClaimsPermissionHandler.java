// Stand-in for Open Parties and Claims' xaero.pac.common.server.claims.ServerClaimsPermissionHandler (OPAC is not served here).
package xaero.pac.common.server.claims;

import net.minecraft.server.level.ServerPlayer;
import xaero.pac.common.server.ServerData;

public class ServerClaimsPermissionHandler {
    // Whether the player may claim and unclaim for their party: any party member may.
    public boolean playerHasPartyClaimPermission(ServerPlayer player) {
        return ServerData.from(player.getServer()).getPartyManager().getPartyByMember(player.getUUID()) != null;
    }
}
