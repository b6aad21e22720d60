/*
 * Registers the claim-rules network payloads: one server-to-client payload and two
 * client-to-server payloads, each bound to its type, stream codec and handler. It is meant to run
 * when the payload registration event fires, before any of these payloads can be sent.
 */
package dev.customclaims.protection.network;

import com.yourname.opactowny.network.C2SSetChunkRulePacket;
import com.yourname.opactowny.network.S2COpenChunkRulesPacket;

import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class ProtectionNetwork {
    private ProtectionNetwork() {
    }

    public static void registerPayloads(RegisterPayloadHandlersEvent event) {
        // The version string "2" labels this payload group, and optional() lets a peer that lacks
        // these payloads still connect instead of being rejected.
        PayloadRegistrar registrar = event.registrar("2").optional();
        registrar.playToClient(
                S2COpenChunkRulesPacket.TYPE,
                S2COpenChunkRulesPacket.STREAM_CODEC,
                S2COpenChunkRulesPacket::handle
        );
        registrar.playToServer(
                C2SSetChunkRulePacket.TYPE,
                C2SSetChunkRulePacket.STREAM_CODEC,
                C2SSetChunkRulePacket::handle
        );
        registrar.playToServer(
                ServerboundOpenClaimRulesPayload.TYPE,
                ServerboundOpenClaimRulesPayload.STREAM_CODEC,
                ServerboundOpenClaimRulesPayload::handle
        );
    }
}
