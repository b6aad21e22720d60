/*
 * Abstracts the party system behind five lookups: a player's party, whether a player belongs to a
 * given party, that party's online members, its member ids and its display details. The Optional
 * results let callers handle a player with no party or a party that cannot be described.
 */
package dev.customclaims.core.api;

import dev.customclaims.core.api.model.PartyDisplayInfo;
import dev.customclaims.core.api.model.PartyId;

import java.util.Collection;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public interface PartyAdapter {
    Optional<PartyId> getPlayerParty(ServerPlayer player);
    boolean isPlayerInParty(ServerPlayer player, PartyId partyId);
    Collection<ServerPlayer> getOnlinePartyMembers(MinecraftServer server, PartyId partyId);
    Collection<UUID> getPartyMemberIds(MinecraftServer server, PartyId partyId);
    Optional<PartyDisplayInfo> describeParty(MinecraftServer server, PartyId partyId);
}
