/*
 * Tests diplomacy between nations created once for the whole class, so each test works on its own
 * pairs: Alice with Bob and with Carol, Bob with Carol, and random ids. An alliance starts as a
 * request sent by the packet behind a relation button. Only a mayor or deputy can accept or
 * decline it, and it expires after two minutes. Declaring an enemy needs no answer and is saved to
 * nation_relations.json. Relations are stored one way per side and combined when read.
 */
package com.yourname.opactowny.nation;

import com.yourname.opactowny.GameTest;
import com.yourname.opactowny.client.gui.NationScreen;
import com.yourname.opactowny.nation.NationRelationManager.RelationType;
import com.yourname.opactowny.network.C2SNationActionPacket;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import xaero.pac.common.server.ServerData;

import static com.yourname.opactowny.nation.NationRelationManager.getRelation;
import static com.yourname.opactowny.nation.NationRelationManager.setRelation;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DiplomacyTest extends GameTest {
    @BeforeAll
    static void nations() {
        run("join Alice", "join Bob", "join Carol", "join Eve", "give Alice numismatics:sun 9", "give Bob numismatics:sun 9",
                "give Carol numismatics:sun 9", "as Alice /nation create Avalon", "as Bob /nation create Borduria",
                "as Carol /nation create Carpathia", "as Bob /nation invite Eve", "as Eve /nation accept");
        // Join and creation messages are read and dropped so later checks see only new lines.
        for (String p : new String[] {"Alice", "Bob", "Carol", "Eve"}) told(p);
    }

    private static UUID party(String name) {
        return ServerData.from(host.server).getPartyManager().getPartyByMember(player(name).getUUID()).getId();
    }

    private static RelationType rel(String a, String b) {
        return getRelation(party(a), party(b));
    }

    /** A relation button of Alice's nation screen: the packet her client sends. */
    private static void button(String nationOf, String relation) {
        PacketDistributor.sendToServer(new C2SNationActionPacket(party(nationOf), "SET_RELATION", relation));
    }

    @Test
    void allianceAcceptedAndDeclinedThenEnemy() throws Exception {
        run("as Alice /nation diplomacy");
        assertTrue(Minecraft.getInstance().screen instanceof NationScreen);
        button("Bob", "ALLY");
        assertTrue(told("Alice").contains("Alliance request sent to Borduria."));
        assertTrue(told("Bob").contains("Avalon proposes an alliance. [Accept] [Decline]"));
        // Eve belongs to Borduria but is not mayor or deputy, so only Bob's accept takes effect.
        run("as Eve /nation acceptally", "as Bob /nation acceptally");
        assertTrue(told("Eve").contains("Only the mayor or deputy can answer alliances."));
        assertTrue(told("Bob").contains("Avalon and Borduria are now allies."));
        assertEquals(RelationType.ALLY, rel("Bob", "Alice"));
        // A second request to an existing ally is refused with a message.
        button("Bob", "ALLY");
        assertTrue(told("Alice").contains("You are already allied with Borduria."));

        button("Carol", "ALLY");
        // Declining removes the request, so the later accept finds none and the relation stays
        // NEUTRAL.
        run("as Carol /nation declineally");
        assertTrue(told("Alice").contains("Carpathia declined your alliance."));
        run("as Carol /nation acceptally");
        assertTrue(told("Carol").contains("No pending alliance request."));
        assertEquals(RelationType.NEUTRAL, rel("Alice", "Carol"));
        // ENEMY is set without a request and is seen from Carol's side as well.
        button("Carol", "ENEMY");
        assertTrue(told("Carol").contains("Relation of Avalon to Carpathia is now hostile."));
        assertEquals(RelationType.ENEMY, rel("Carol", "Alice"));
        assertTrue(Files.readString(host.server.getWorldPath(LevelResource.ROOT).resolve("opactowny/nation_relations.json"))
                .contains("\"" + party("Carol") + "\": \"ENEMY\""));
    }

    @Test
    void enemyOnEitherSideWinsOverAlly() {
        // These random ids belong to no party, so the relation rules are checked on their own.
        UUID a = UUID.randomUUID(), b = UUID.randomUUID();
        assertEquals(RelationType.NEUTRAL, getRelation(a, b));
        // A nation counts as allied with itself, and a null other side gives NEUTRAL.
        assertEquals(RelationType.ALLY, getRelation(a, a));
        assertEquals(RelationType.NEUTRAL, getRelation(a, null));
        // Worked through: a→b ALLY alone makes b→a read ALLY. Adding b→a ENEMY makes both
        // directions ENEMY. Setting b→a back to NEUTRAL lets a's ALLY show again.
        setRelation(host.server, a, b, RelationType.ALLY);
        assertEquals(RelationType.ALLY, getRelation(b, a));
        setRelation(host.server, b, a, RelationType.ENEMY);
        assertEquals(RelationType.ENEMY, getRelation(a, b));
        setRelation(host.server, b, a, RelationType.NEUTRAL);
        assertEquals(RelationType.ALLY, getRelation(a, b));
    }

    @Test
    void allianceRequestExpiresAfterTwoMinutes() throws Exception {
        // The manager is called directly, with Bob's nation asking Carol's, so that the request
        // can be aged below.
        AllianceRequestManager.sendAllianceRequest(host.server, player("Bob"), party("Bob"), party("Carol"));
        // 120,001 ms is just over two minutes, so the accept finds no request. 119,000 ms is still
        // inside the window.
        age(party("Carol"), 120_001);
        run("as Carol /nation acceptally");
        assertTrue(told("Carol").contains("No pending alliance request."));
        assertEquals(RelationType.NEUTRAL, rel("Bob", "Carol"));

        AllianceRequestManager.sendAllianceRequest(host.server, player("Bob"), party("Bob"), party("Carol"));
        age(party("Carol"), 119_000);
        run("as Carol /nation acceptally");
        assertEquals(RelationType.ALLY, rel("Bob", "Carol"));
    }

    /** Makes the pending request to a party that much older. */
    @SuppressWarnings("unchecked")
    private static void age(UUID target, long millis) throws Exception {
        // pendingRequests is a private static map keyed by the target party's id. Setting the
        // request's timestamp back makes it look older; if nothing is pending for the target, the
        // request is null and setLong fails.
        Field pending = AllianceRequestManager.class.getDeclaredField("pendingRequests");
        pending.setAccessible(true);
        Object request = ((Map<UUID, ?>) pending.get(null)).get(target);
        Field timestamp = AllianceRequestManager.AllianceRequest.class.getField("timestamp");
        timestamp.setAccessible(true);
        timestamp.setLong(request, System.currentTimeMillis() - millis);
    }
}
