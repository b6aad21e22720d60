// Stand-in for Open Parties and Claims' xaero.pac.common.server.api.OpenPACServerAPI (OPAC is not served here).
package xaero.pac.common.server.api;

import net.minecraft.server.MinecraftServer;
import xaero.pac.common.server.ServerData;
import xaero.pac.common.server.claims.api.IServerClaimsManagerAPI;
import xaero.pac.common.server.claims.protection.api.IChunkProtectionAPI;
import xaero.pac.common.server.parties.party.IPartyManager;

public class OpenPACServerAPI {
    private final ServerData data;

    private OpenPACServerAPI(ServerData data) {
        this.data = data;
    }

    public static OpenPACServerAPI get(MinecraftServer server) {
        return new OpenPACServerAPI(ServerData.from(server));
    }

    public IServerClaimsManagerAPI getServerClaimsManager() {
        return data.getServerClaimsManager();
    }

    public IPartyManager<?> getPartyManager() {
        return data.getPartyManager();
    }

    public IChunkProtectionAPI getChunkProtection() {
        return data.getChunkProtection();
    }
}
