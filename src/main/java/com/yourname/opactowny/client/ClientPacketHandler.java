/*
 * Turns server-to-client packets into open GUI screens: each handler reads one packet's fields and
 * passes them to a new screen through Minecraft.setScreen. The profile and passport handlers hand
 * the screen that is currently open to the new one as its parent, so those screens can return to
 * it. The nation menu and chunk rules screens are built without any reference to the previous
 * screen.
 */
package com.yourname.opactowny.client;

import com.yourname.opactowny.client.gui.ChunkRulesScreen;
import com.yourname.opactowny.client.gui.MemberProfileScreen;
import com.yourname.opactowny.client.gui.NationScreen;
import com.yourname.opactowny.client.gui.PassportScreen;
import com.yourname.opactowny.network.S2CMemberProfilePacket;
import com.yourname.opactowny.network.S2COpenChunkRulesPacket;
import com.yourname.opactowny.network.S2COpenNationMenuPacket;
import com.yourname.opactowny.network.S2COpenPassportPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class ClientPacketHandler {

    public static void handleOpenNationMenu(S2COpenNationMenuPacket packet) {
        // The nation name arrives as a plain string and is wrapped as a literal component for the
        // title; the other fields are passed by position, so their order must match the
        // NationScreen constructor.
        Minecraft.getInstance().setScreen(new NationScreen(
            Component.literal(packet.nationName()), packet.budget(), packet.creationTime(),
            packet.memberCount(), packet.members(), packet.isLeader(), packet.nations(),
            packet.initialTab(), packet.totalLandValue(), packet.weeklyTax(), packet.nextTaxTime(), packet.disableResidentPvp(), packet.disableAllyPvp(), packet.debtAmount(), packet.isCrisis(),
            packet.remainingGraceMillis(), packet.remainingDecayMillis()
        ));
    }

    public static void handleMemberProfile(S2CMemberProfilePacket packet) {
        Minecraft mc = Minecraft.getInstance();
        // mc.screen is read before setScreen replaces it, so the profile keeps whatever screen was
        // showing, which is null when none was open.
        mc.setScreen(new MemberProfileScreen(packet, mc.screen));
    }

    public static void handleOpenPassport(S2COpenPassportPacket packet) {
        Minecraft mc = Minecraft.getInstance();
        mc.setScreen(new PassportScreen(packet, mc.screen));
    }

    public static void handleOpenChunkRules(S2COpenChunkRulesPacket packet) {
        Minecraft mc = Minecraft.getInstance();
        mc.setScreen(new ChunkRulesScreen(
            packet.chunkX(), packet.chunkZ(), packet.dimension(),
            packet.nationName(), packet.rules()
        ));
    }
}
