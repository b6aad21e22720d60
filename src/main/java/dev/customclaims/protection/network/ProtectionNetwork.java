package dev.customclaims.protection.network;

import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class ProtectionNetwork {
    private ProtectionNetwork() {
    }

    public static void registerPayloads(RegisterPayloadHandlersEvent event) {
        // Protocol version "2" must change whenever a payload codec changes. optional() lets peers
        // lacking this channel still connect.
        PayloadRegistrar registrar = event.registrar("2").optional();
        // Server sends the claim rule state to clients.
        registrar.playToClient(
                ClientboundClaimRulesStatePayload.TYPE,
                ClientboundClaimRulesStatePayload.STREAM_CODEC,
                ClientboundClaimRulesStatePayload::handle
        );
        // Clients ask the server to change one claim rule.
        registrar.playToServer(
                ServerboundSetClaimRulePayload.TYPE,
                ServerboundSetClaimRulePayload.STREAM_CODEC,
                ServerboundSetClaimRulePayload::handle
        );
        // Clients ask the server to open the claim rules view.
        registrar.playToServer(
                ServerboundOpenClaimRulesPayload.TYPE,
                ServerboundOpenClaimRulesPayload.STREAM_CODEC,
                ServerboundOpenClaimRulesPayload::handle
        );
    }
}
