/*
 * Connects the mod to NeoForge server events. It registers the mod's commands and cancels
 * party-mod commands for sources below permission level 2. When the server starts it loads the
 * managers' stored state and rewrites a few OPAC claim settings, and when it stops it saves the
 * managers' state. It also forwards each end-of-tick to three managers, queues a player's nation
 * board message at login, and lifts cancellation from interactions with corpse entities.
 */
package com.yourname.opactowny.event;

import com.mojang.brigadier.ParseResults;
import com.yourname.opactowny.OPACTowny;
import com.yourname.opactowny.chunkrule.ChunkRuleManager;
import com.yourname.opactowny.command.ModCommands;
import com.yourname.opactowny.config.NationConfigManager;
import com.yourname.opactowny.economy.EconomyManager;
import com.yourname.opactowny.economy.NationDebtManager;
import com.yourname.opactowny.economy.NationTaxManager;
import com.yourname.opactowny.economy.NationWarEconomyManager;
import com.yourname.opactowny.nation.NationRelationManager;
import com.yourname.opactowny.roles.RoleManager;
import com.yourname.opactowny.settings.ServerSettingsManager;

import java.util.Locale;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.CommandEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import xaero.pac.common.server.IServerData;
import xaero.pac.common.server.ServerData;
import xaero.pac.common.server.config.ServerConfig;
import xaero.pac.common.server.parties.party.api.IServerPartyAPI;

/**
 * Static methods marked with SubscribeEvent in this class are registered on the event bus
 * automatically for this mod id.
 */
@EventBusSubscriber(modid = "opactowny")
public class ModEvents {

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        ModCommands.register(event.getDispatcher());
    }

    /**
     * Blocks normal players from using OPAC/PAC commands, while server operators can still use them.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onCommand(CommandEvent event) {
        ParseResults<CommandSourceStack> parseResults = event.getParseResults();
        if (parseResults == null) return;
        CommandSourceStack source = parseResults.getContext().getSource();
        if (source == null) return;

        // Sources at permission level 2 or higher, which includes operators, are never blocked.
        if (source.hasPermission(2)) {
            return;
        }

        // The reader holds the full typed input; dropping a leading slash lets "/PAC claim" and
        // "pac claim" both reduce to "pac claim".
        String raw = parseResults.getReader().getString().trim();
        if (raw.startsWith("/")) {
            raw = raw.substring(1).trim();
        }
        String lower = raw.toLowerCase(Locale.ROOT);

        // "pac" is matched only as the whole command, followed by a space, or followed by "-", so
        // a command such as "package" still runs.
        if (lower.startsWith("openpac-") || lower.startsWith("opac-") || lower.startsWith("openpartiesandclaims") ||
            lower.startsWith("pac ") || lower.equals("pac") || lower.startsWith("pac-")) {
            
            // This handler runs at HIGHEST priority, so the command is cancelled before other
            // handlers see it.
            event.setCanceled(true);
            
            // Players get the notice as a chat message; any other source gets it as a command
            // failure.
            if (source.getEntity() instanceof ServerPlayer player) {
                player.sendSystemMessage(Component.translatable("msg.opactowny.events.openpac_blocked"));
            } else {
                source.sendFailure(Component.translatable("msg.opactowny.events.openpac_blocked"));
            }
        }
    }

    @SubscribeEvent
    public static void onServerStarting(ServerStartingEvent event) {
        NationConfigManager.load(event.getServer());
        EconomyManager.load(event.getServer());
        RoleManager.load(event.getServer());
        ChunkRuleManager.load(event.getServer());
        ServerSettingsManager.load(event.getServer());
        ServerSettingsManager.applyNametagSettings(event.getServer());
        NationRelationManager.load(event.getServer());
        NationTaxManager.load(event.getServer());
        NationWarEconomyManager.load(event.getServer());
        NationDebtManager.load(event.getServer());
        dev.customclaims.war.CustomClaimsWarMod.services().warManager().load(event.getServer());

        // Auto-configure OPAC for nations:
        // - primaryPartySystem=default
        // - maxPlayerClaims=500
        // - partyOwnedClaims=true: Allow party claims (nations can claim land)
        // - claimBonusForPartyOwner=500: Larger claim bonus for nation leaders
        try {
            // When OPAC's config object is null, the rewrite is skipped. When it is present, these
            // values replace whatever is set in that config each time the server starts.
            if (ServerConfig.CONFIG != null) {
                ServerConfig cfg = ServerConfig.CONFIG;
                
                // Set primary party system to default
                cfg.primaryPartySystem.set("default");
                
                // Set max player claims
                cfg.maxPlayerClaims.set(500);
                
                // Ensure party-owned claims are enabled
                cfg.partyOwnedClaims.set(true);
                
                // Set claim bonus for nation leaders (larger than members)
                cfg.claimBonusForPartyOwner.set(500);
                cfg.claimBonusPerPartyMember.set(50);
                
                // Save the changes
                cfg.primaryPartySystem.save();
                // Each changed value is saved on its own.
                cfg.maxPlayerClaims.save();
                cfg.partyOwnedClaims.save();
                cfg.claimBonusForPartyOwner.save();
                cfg.claimBonusPerPartyMember.save();
                
                // The log line does not report the two claim bonus values.
                OPACTowny.LOGGER.info("OPAC config updated: primaryPartySystem=default, maxPlayerClaims=500, partyOwnedClaims=true");
            }
        } catch (Exception e) {
            // Only the exception message is logged, and server start carries on without the OPAC
            // changes.
            OPACTowny.LOGGER.error("Failed to update OPAC config: " + e.getMessage());
        }

        OPACTowny.LOGGER.info("OPAC Towny Addon loaded economy, roles, chunk rules, and server settings.");
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        EconomyManager.save();
        RoleManager.save();
        ChunkRuleManager.save();
        ServerSettingsManager.save();
        NationRelationManager.save();
        NationTaxManager.save();
        NationWarEconomyManager.save();
        NationDebtManager.save();
        OPACTowny.LOGGER.info("OPAC Towny Addon saved economy, roles, chunk rules, relations, taxes, debts, and server settings.");
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        // These calls run once per server tick after the tick's work, in this fixed order.
        ServerSettingsManager.onServerTick(event.getServer());
        NationTaxManager.onServerTick(event.getServer());
        NationDebtManager.onServerTick(event.getServer());
    }

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer serverPlayer)) return;
        MinecraftServer server = serverPlayer.getServer();
        if (server == null) return;

        // Apply per-player server settings
        ServerSettingsManager.onPlayerJoin(serverPlayer);

        // The id is captured so the queued task does not have to look it up from the player later.
        UUID playerUUID = serverPlayer.getUUID();

        // Show the nation board shortly after login
        server.execute(() -> {
            try {
                IServerData<?, ?> serverData = ServerData.from(server);
                // A player outside any party gives a null party, which fails the instanceof check,
                // so no board is sent.
                Object party = serverData.getPlayerPartySystemManager().getPrimarySystem().getPartyByMember(playerUUID);
                if (party instanceof IServerPartyAPI serverParty) {
                    UUID partyId = serverParty.getId();
                    String board = RoleManager.getBoard(partyId);
                    if (board != null && !board.isEmpty()) {
                        // The message is queued as a further server task marked with a tick 20
                        // past the current tick count, rather than sent right away.
                        server.tell(new TickTask(server.getTickCount() + 20, () ->
                                serverPlayer.sendSystemMessage(Component.translatable("msg.opactowny.board.prefix").append(board))
                        ));
                    }
                }
            } catch (Exception e) {
                // Any failure is logged at debug level only, and the player simply gets no board.
                OPACTowny.LOGGER.debug("Could not check nation board for {}: {}", playerUUID, e.getMessage());
            }
        });
    }

    /**
     * Un-cancels interact events on corpse entities at the lowest priority,
     * so the Corpse mod can process them.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void onEntityInteractCorpse(PlayerInteractEvent.EntityInteract event) {
        // With LOWEST priority and receiveCanceled, this runs after every other handler, including
        // ones that cancelled the event, so any earlier cancellation of an interaction with a
        // corpse is undone.
        if (event.getTarget() != null && isCorpseEntity(event.getTarget())) {
            event.setCanceled(false);
        }
    }

    /**
     * Same undoing of cancellation for the position-specific entity interaction event.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void onEntityInteractSpecificCorpse(PlayerInteractEvent.EntityInteractSpecific event) {
        if (event.getTarget() != null && isCorpseEntity(event.getTarget())) {
            event.setCanceled(false);
        }
    }

    /**
     * First checks the entity type's registry id for the "corpse" namespace. If that check throws
     * or does not match, it falls back to the entity's class name.
     */
    private static boolean isCorpseEntity(Entity entity) {
        if (entity == null) return false;
        try {
            String entityId = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()).toString();
            if ("corpse:corpse".equals(entityId) || entityId.startsWith("corpse:")) {
                return true;
            }
        } catch (Throwable ignored) {}

        // The fallback matches any fully qualified class name that contains "corpse" in any letter
        // case, package name included.
        String className = entity.getClass().getName().toLowerCase(Locale.ROOT);
        return className.contains("corpse");
    }
}
