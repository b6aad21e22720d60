/*
 * Checks the invite flow. Only a member of a nation may invite, and a player already in a nation
 * cannot be invited. A pending invite can be removed, and it runs out after two minutes, after
 * which accepting fails. Accepting joins the inviter's party. The mayor cannot leave, and a member
 * who leaves belongs to no party.
 */
package com.yourname.opactowny.nation;

import com.yourname.opactowny.GameTest;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import xaero.pac.common.server.ServerData;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class NationInviteTest extends GameTest {
    /**
     * Returned as Object because the tests only compare parties for equality or check for null.
     */
    private static Object partyOf(String name) {
        return ServerData.from(host.server).getPartyManager().getPartyByMember(player(name).getUUID());
    }

    @Test
    void inviteAcceptAndLeave() {
        run("join Alice", "join Bob", "join Carol", "give Alice numismatics:sun 1", "give Bob numismatics:sun 1",
                "as Alice /nation create Test", "as Bob /nation create Other",
                "as Carol /nation invite Alice", "as Alice /nation invite Bob", "as Alice /nation invite Carol");
        // Carol's own failed invite comes first, then the invite from Alice.
        assertTrue(told("Carol").startsWith("You are not in a nation.\nYou are invited to join Test."));
        assertTrue(told("Alice").contains("That player is already in a nation.\nInvite sent to Carol."));
        UUID carol = player("Carol").getUUID();
        assertTrue(InviteManager.hasInvite(carol));
        // Removing the invite directly leaves nothing for the accept below.
        InviteManager.removeInvite(carol);
        run("as Carol /nation accept");
        assertEquals("You have no pending invite.\n", told("Carol"));

        run("as Alice /nation invite Carol", "as Carol /nation accept", "as Alice /nation leave");
        assertEquals(partyOf("Alice"), partyOf("Carol"));
        assertTrue(told("Alice").contains("Carol joined the nation.\nThe mayor cannot leave; transfer mayorship first."));
        // The second leave is refused, as Carol is no longer in a nation.
        run("as Carol /nation leave", "as Carol /nation leave");
        assertEquals("You are invited to join Test. Type /nation accept.\nYou joined Test.\nYou left the nation.\n"
                + "You are not in a nation.\n", told("Carol"));
        assertNull(partyOf("Carol"));
    }

    @Test
    @SuppressWarnings("unchecked")
    void inviteExpiresAfterTwoMinutes() throws Exception {
        run("join Dave", "join Eve", "give Dave numismatics:sun 1", "as Dave /nation create Third",
                "as Dave /nation invite Eve");
        UUID eve = player("Eve").getUUID();
        // pendingInvites is a private static map from the invitee's UUID to InviteData. Back-dated
        // copies keep the party id and both names and change only the time.
        Field field = InviteManager.class.getDeclaredField("pendingInvites");
        field.setAccessible(true);
        Map<UUID, InviteManager.InviteData> pending = (Map<UUID, InviteManager.InviteData>) field.get(null);
        InviteManager.InviteData sent = pending.get(eve);
        // 119,000 ms is under the 120,000 ms limit, so the invite still holds. At 121,000 ms it
        // has expired and hasInvite is false.
        for (long age : new long[] {119_000, 121_000}) {
            pending.put(eve, new InviteManager.InviteData(sent.partyId(), "Dave", "Third", System.currentTimeMillis() - age));
            assertEquals(age < 120_000, InviteManager.hasInvite(eve));
        }
        // An expired entry is put back so the accept below meets a stale invite rather than
        // whatever the hasInvite check left.
        pending.put(eve, new InviteManager.InviteData(sent.partyId(), "Dave", "Third", System.currentTimeMillis() - 121_000));
        told("Eve");
        run("as Eve /nation accept");
        assertEquals("You have no pending invite.\n", told("Eve"));
        assertNull(partyOf("Eve"));
    }
}
