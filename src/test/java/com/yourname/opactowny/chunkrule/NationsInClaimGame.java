package com.yourname.opactowny.chunkrule;

import com.yourname.opactowny.GameTest;
import com.yourname.opactowny.network.C2SNationActionPacket;

import java.util.UUID;

import net.neoforged.neoforge.network.PacketDistributor;

import xaero.pac.common.server.ServerData;

/** Alpha (mayor Alice, the client, and resident Bob) claims chunk 0,0; Gamma (Carol) is its ally; Dave has no nation. */
abstract class NationsInClaimGame extends GameTest {
    static void alliedNationsWithClaim() {
        run("join Alice", "join Bob", "join Carol", "join Dave", "give Alice numismatics:sun 64", "give Carol numismatics:sun 64",
                "as Alice /nation create Alpha", "as Carol /nation create Gamma", "as Alice /nation deposit 1000", "as Carol /nation deposit 500",
                "as Alice /nation invite Bob", "as Bob /nation accept", "claim Alice");
        // What the ally button of the nation screen sends, then Gamma accepts.
        PacketDistributor.sendToServer(new C2SNationActionPacket(party("Carol"), "SET_RELATION", "ALLY"));
        run("as Carol /nation acceptally");
        for (String name : new String[] {"Alice", "Bob", "Carol", "Dave"}) told(name);
    }

    static UUID party(String name) {
        return ServerData.from(host.server).getPartyManager().getPartyByMember(player(name).getUUID()).getId();
    }
}
