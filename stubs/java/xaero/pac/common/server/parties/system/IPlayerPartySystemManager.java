// Stand-in for Open Parties and Claims' xaero.pac.common.server.parties.system.IPlayerPartySystemManager (OPAC is not served here).
package xaero.pac.common.server.parties.system;

import java.util.UUID;
import net.minecraft.network.chat.Component;
import xaero.pac.common.server.parties.system.api.v2.IPlayerPartySystemAPI;

public interface IPlayerPartySystemManager {
    IPlayerPartySystemAPI<?> getPrimarySystem();

    // Null when the player owns no party.
    Component getPrimaryPartyNameByOwner(UUID ownerId);
}
