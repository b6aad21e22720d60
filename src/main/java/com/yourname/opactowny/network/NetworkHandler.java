/*
 * Registers the mod's six custom payloads with NeoForge networking when the mod loads: four travel
 * from server to client and two from client to server. Each registration ties a payload's type id
 * to its stream codec and to a lambda that forwards the decoded payload and its context to that
 * payload class's static handle method. Adding a packet means adding one more registrar call here,
 * with the direction matching where the packet is sent.
 */
package com.yourname.opactowny.network;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * RegisterPayloadHandlersEvent is posted on the mod bus, so subscribing on the game bus would
 * leave every payload unregistered.
 */
@EventBusSubscriber(modid = "opactowny", bus = EventBusSubscriber.Bus.MOD)
public class NetworkHandler {

    @SubscribeEvent
    public static void register(final RegisterPayloadHandlersEvent event) {
        // The registrar is scoped to the mod's namespace and carries a version string that client
        // and server must agree on, so a change to any codec's wire layout belongs together with a
        // change here.
        final PayloadRegistrar registrar = event.registrar("opactowny").versioned("1.0");
        
        registrar.playToClient(
            S2COpenNationMenuPacket.TYPE,
            S2COpenNationMenuPacket.STREAM_CODEC,
            (payload, context) -> S2COpenNationMenuPacket.handle(payload, context)
        );

        registrar.playToClient(
            S2CMemberProfilePacket.TYPE,
            S2CMemberProfilePacket.STREAM_CODEC,
            (payload, context) -> S2CMemberProfilePacket.handle(payload, context)
        );

        // playToServer marks the payload as client-to-server, unlike the playToClient
        // registrations around it.
        registrar.playToServer(
            C2SNationActionPacket.TYPE,
            C2SNationActionPacket.STREAM_CODEC,
            (payload, context) -> C2SNationActionPacket.handle(payload, context)
        );

        registrar.playToClient(
            S2COpenPassportPacket.TYPE,
            S2COpenPassportPacket.STREAM_CODEC,
            (payload, context) -> S2COpenPassportPacket.handle(payload, context)
        );

        registrar.playToClient(
            S2COpenChunkRulesPacket.TYPE,
            S2COpenChunkRulesPacket.STREAM_CODEC,
            (payload, context) -> S2COpenChunkRulesPacket.handle(payload, context)
        );

        registrar.playToServer(
            C2SSetChunkRulePacket.TYPE,
            C2SSetChunkRulePacket.STREAM_CODEC,
            (payload, context) -> C2SSetChunkRulePacket.handle(payload, context)
        );
    }
}
