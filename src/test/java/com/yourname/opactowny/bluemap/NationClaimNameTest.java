/*
 * Checks that creating a nation renames its party and its claims, and that the map label and the
 * nation-name lookup agree with that name. The lookup is fed a member's id, the party id, a member
 * of a plain party, and an unknown id.
 */
package com.yourname.opactowny.bluemap;

import com.yourname.opactowny.GameTest;

import io.github.gaming32.opacbluemapintegration.OpacBluemapIntegration;

import java.util.UUID;

import org.junit.jupiter.api.Test;

import xaero.pac.common.server.ServerData;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class NationClaimNameTest extends GameTest {
    @Test
    void claimsAndPartiesCarryTheNationName() {
        // Carol joins as operator and makes an ordinary party through the claims mod's own
        // command, so her party carries no nation.
        run("join Alice", "join Bob", "join Carol op", "give Alice numismatics:sun 2", "as Alice /nation create Alpha",
                "as Alice /nation deposit 200", "claim Alice", "as Alice /nation invite Bob", "as Bob /nation accept",
                "as Carol /openpac-parties create");
        var data = ServerData.from(host.server);
        UUID aliceId = player("Alice").getUUID();
        var party = data.getPartyManager().getPartyByMember(aliceId);
        var claims = data.getServerClaimsManager().getPlayerInfo(aliceId);
        assertEquals("Alpha", party.getDefaultName());
        assertEquals("Alpha", claims.getClaimsName());
        assertEquals("Alpha", OpacBluemapIntegration.claimLabel(claims));
        // The lookup accepts a member's player id as well as a party id: Bob, who made no claim,
        // still resolves to Alpha.
        assertEquals("Alpha", BluemapNationHelper.getNationNameForClaim(player("Bob").getUUID()));
        assertEquals("Alpha", BluemapNationHelper.getNationNameForClaim(party.getId()));
        // A plain party that is no nation keeps its own name; no party at all gives none.
        assertEquals("Carol's party", BluemapNationHelper.getNationNameForClaim(player("Carol").getUUID()));
        assertNull(BluemapNationHelper.getNationNameForClaim(UUID.randomUUID()));
    }
}
