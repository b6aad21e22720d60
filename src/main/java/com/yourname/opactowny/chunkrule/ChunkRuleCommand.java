/*
 * Defines the /chunkrule command family for viewing and editing per-chunk rules at the chunk the
 * player is standing in. Each handler reads the player's dimension and chunk, then asks
 * ChunkRuleManager for the owning party and the stored rules. canConfigureChunk gates the GUI, set
 * and clear paths, and getCannotConfigureReasonComponent explains a refusal. The GUI itself is
 * opened client-side by sending an S2COpenChunkRulesPacket. Handlers return 1 on success and 0 on
 * failure, and any exception becomes a generic error message.
 */
package com.yourname.opactowny.chunkrule;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.yourname.opactowny.network.S2COpenChunkRulesPacket;
import com.yourname.opactowny.roles.RoleManager;

import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.neoforged.neoforge.network.PacketDistributor;

import xaero.pac.common.server.IServerData;
import xaero.pac.common.server.ServerData;
import xaero.pac.common.server.parties.party.api.IServerPartyAPI;

public class ChunkRuleCommand {

    /**
     * Builds the tree: bare /chunkrule, the gui, info and clear literals, "set <rule> <value>",
     * and the shorthand "<rule> [value]". When a word matches a literal, Brigadier prefers the
     * literal over the bare rule argument, so "info" runs showInfo rather than being read as a
     * rule name.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
                Commands.literal("chunkrule")
                        .executes(ChunkRuleCommand::openGuiOrInfo)
                        .then(Commands.literal("gui").executes(ChunkRuleCommand::openGui))
                        .then(Commands.literal("info").executes(ChunkRuleCommand::showInfo))
                        .then(Commands.literal("clear").executes(ChunkRuleCommand::clearRules))
                        .then(Commands.literal("set")
                                .then(Commands.argument("rule", StringArgumentType.word())
                                        .then(Commands.argument("value", StringArgumentType.word())
                                                .executes(ChunkRuleCommand::setRule))))
                        .then(Commands.argument("rule", StringArgumentType.word())
                                .executes(ChunkRuleCommand::showSpecificRule)
                                .then(Commands.argument("value", StringArgumentType.word())
                                        .executes(ChunkRuleCommand::setRule)))
        );
    }

    /**
     * Default action for bare /chunkrule: players allowed to edit get the GUI, and everyone else
     * gets the read-only chat listing.
     */
    public static int openGuiOrInfo(CommandContext<CommandSourceStack> context) {
        try {
            ServerPlayer player = context.getSource().getPlayerOrException();
            ChunkPos chunkPos = player.chunkPosition();

            if (canConfigureChunk(player, chunkPos)) {
                return openGui(context);
            } else {
                return showInfo(context);
            }
        } catch (Exception e) {
            // This branch also covers a console or command block as the source, because
            // getPlayerOrException throws when there is no player.
            context.getSource().sendFailure(
                    Component.translatable("msg.opactowny.common.error", e.getMessage() != null ? e.getMessage() : "unknown")
            );
            return 0;
        }
    }

    public static int openGui(CommandContext<CommandSourceStack> context) {
        try {
            ServerPlayer player = context.getSource().getPlayerOrException();
            ServerLevel level = player.serverLevel();
            ChunkPos chunkPos = player.chunkPosition();
            ResourceLocation dim = level.dimension().location();

            // The permission check is repeated here because "/chunkrule gui" reaches this method
            // directly, without passing through openGuiOrInfo.
            if (!canConfigureChunk(player, chunkPos)) {
                context.getSource().sendFailure(getCannotConfigureReasonComponent(player, chunkPos));
                return 0;
            }

            Map<String, String> rules = ChunkRuleManager.getChunkRules(dim, chunkPos.x, chunkPos.z);

            // The name is flattened to a plain string with getString, because the packet carries
            // it as text. It starts as the translated "unclaimed" label and is replaced only if a
            // better name is found.
            String nationName = Component.translatable("gui.opactowny.nation.unclaimed").getString();
            UUID partyId = ChunkRuleManager.getChunkPartyId(level, chunkPos);
            if (partyId != null) {
                try {
                    IServerData<?, ?> serverData = ServerData.from(player.getServer());
                    IServerPartyAPI party = serverData.getPartyManager().getPartyById(partyId);
                    if (party != null) {
                        nationName = party.getDefaultName();
                    }
                } catch (Exception ignored) {}
            } else {
                // Only operators can reach this point on an unclaimed chunk, because
                // canConfigureChunk rejects non-operators there. Operators get a wilderness label.
                if (player.hasPermissions(2)) {
                    nationName = Component.translatable("gui.opactowny.chunkrule.admin_wilderness").getString();
                }
            }

            // The packet carries everything the client screen needs: chunk x and z, the dimension
            // id as a string, the display name and the current rule map.
            PacketDistributor.sendToPlayer(player, new S2COpenChunkRulesPacket(
                    chunkPos.x, chunkPos.z, dim.toString(), nationName, rules
            ));

            return 1;
        } catch (Exception e) {
            context.getSource().sendFailure(
                    Component.translatable("msg.opactowny.common.error", e.getMessage() != null ? e.getMessage() : "unknown")
            );
            return 0;
        }
    }

    public static int showInfo(CommandContext<CommandSourceStack> context) {
        try {
            ServerPlayer player = context.getSource().getPlayerOrException();
            ServerLevel level = player.serverLevel();
            ChunkPos chunkPos = player.chunkPosition();
            ResourceLocation dim = level.dimension().location();

            UUID chunkPartyId = ChunkRuleManager.getChunkPartyId(level, chunkPos);
            // A non-operator on an unclaimed chunk gets a neutral notice with the coordinates, and
            // this still returns 1 because it is informational rather than an error.
            if (chunkPartyId == null && !player.hasPermissions(2)) {
                player.sendSystemMessage(Component.translatable("msg.opactowny.chunkrule.neutral", chunkPos.x, chunkPos.z));
                return 1;
            }

            Map<String, String> rules = ChunkRuleManager.getChunkRules(dim, chunkPos.x, chunkPos.z);
            player.sendSystemMessage(Component.translatable("gui.opactowny.chunkrule.title", chunkPos.x, chunkPos.z));

            // The loop walks VALID_RULES rather than the stored map, so every rule is listed. A
            // rule with no stored entry is shown with the value "DEFAULT". For example, if only
            // one rule is stored, that one shows its value and all the others show DEFAULT.
            for (String r : ChunkRuleManager.VALID_RULES) {
                String val = rules.getOrDefault(r, "DEFAULT");
                Component display = ChunkRuleManager.getRuleDisplayComponent(r, val);
                Component actionName = ChunkRuleManager.getActionDisplayComponent(r);
                player.sendSystemMessage(Component.literal("§7- ").append(actionName).append(": ").append(display));
            }
            return 1;
        } catch (Exception e) {
            context.getSource().sendFailure(
                    Component.translatable("msg.opactowny.common.error", e.getMessage() != null ? e.getMessage() : "unknown")
            );
            return 0;
        }
    }

    public static int showSpecificRule(CommandContext<CommandSourceStack> context) {
        try {
            ServerPlayer player = context.getSource().getPlayerOrException();
            // Locale.ROOT lowercasing makes the rule name case-insensitive without depending on
            // the server's locale.
            String ruleArg = StringArgumentType.getString(context, "rule").toLowerCase(Locale.ROOT);

            // The rule name is validated before any chunk lookup, so a typo reports the list of
            // valid names even on an unclaimed chunk.
            if (!ChunkRuleManager.VALID_RULES.contains(ruleArg)) {
                context.getSource().sendFailure(
                        Component.translatable("msg.opactowny.chunkrule.unknown_rule", String.join(", ", ChunkRuleManager.VALID_RULES))
                );
                return 0;
            }

            ServerLevel level = player.serverLevel();
            ChunkPos chunkPos = player.chunkPosition();
            ResourceLocation dim = level.dimension().location();

            UUID chunkPartyId = ChunkRuleManager.getChunkPartyId(level, chunkPos);
            if (chunkPartyId == null && !player.hasPermissions(2)) {
                player.sendSystemMessage(Component.translatable("msg.opactowny.chunkrule.neutral_simple"));
                return 1;
            }

            // The value comes straight from getRule for this one rule, with no "DEFAULT"
            // substitution like the one showInfo does.
            String val = ChunkRuleManager.getRule(dim, chunkPos.x, chunkPos.z, ruleArg);
            Component display = ChunkRuleManager.getRuleDisplayComponent(ruleArg, val);
            Component actionName = ChunkRuleManager.getActionDisplayComponent(ruleArg);

            player.sendSystemMessage(Component.translatable("msg.opactowny.chunkrule.current_rule", actionName, display));
            return 1;
        } catch (Exception e) {
            context.getSource().sendFailure(
                    Component.translatable("msg.opactowny.common.error", e.getMessage() != null ? e.getMessage() : "unknown")
            );
            return 0;
        }
    }

    public static int setRule(CommandContext<CommandSourceStack> context) {
        try {
            ServerPlayer player = context.getSource().getPlayerOrException();
            ServerLevel level = player.serverLevel();
            ChunkPos chunkPos = player.chunkPosition();

            // Permission is checked before the arguments are validated, so an unauthorised player
            // sees the permission reason even if the rule name is also wrong.
            if (!canConfigureChunk(player, chunkPos)) {
                context.getSource().sendFailure(getCannotConfigureReasonComponent(player, chunkPos));
                return 0;
            }

            String ruleArg = StringArgumentType.getString(context, "rule").toLowerCase(Locale.ROOT);
            // Unlike the rule name, the value is not lowercased here. Any normalising is left to
            // parseRuleValue, and its result is both stored and echoed back.
            String valueArg = StringArgumentType.getString(context, "value");

            if (!ChunkRuleManager.VALID_RULES.contains(ruleArg)) {
                context.getSource().sendFailure(
                        Component.translatable("msg.opactowny.chunkrule.unknown_rule_arg", ruleArg, String.join(", ", ChunkRuleManager.VALID_RULES))
                );
                return 0;
            }

            String parsedVal = ChunkRuleManager.parseRuleValue(valueArg);
            ResourceLocation dim = level.dimension().location();

            ChunkRuleManager.setRule(dim, chunkPos.x, chunkPos.z, ruleArg, parsedVal);

            Component display = ChunkRuleManager.getRuleDisplayComponent(ruleArg, parsedVal);
            Component actionName = ChunkRuleManager.getActionDisplayComponent(ruleArg);

            // The second argument, true, also broadcasts the change to operators. The message is
            // built lazily through the supplier.
            context.getSource().sendSuccess(() -> Component.translatable("msg.opactowny.chunkrule.rule_set", actionName, display), true);
            return 1;
        } catch (Exception e) {
            context.getSource().sendFailure(
                    Component.translatable("msg.opactowny.common.error", e.getMessage() != null ? e.getMessage() : "unknown")
            );
            return 0;
        }
    }

    public static int clearRules(CommandContext<CommandSourceStack> context) {
        try {
            ServerPlayer player = context.getSource().getPlayerOrException();
            ServerLevel level = player.serverLevel();
            ChunkPos chunkPos = player.chunkPosition();

            // Clearing is held to the same gate as setting, so only operators or the owning
            // party's Mayor or Deputy can wipe a chunk's rules.
            if (!canConfigureChunk(player, chunkPos)) {
                context.getSource().sendFailure(getCannotConfigureReasonComponent(player, chunkPos));
                return 0;
            }

            ResourceLocation dim = level.dimension().location();
            ChunkRuleManager.clearChunkRules(dim, chunkPos.x, chunkPos.z);

            context.getSource().sendSuccess(
                    () -> Component.translatable("msg.opactowny.chunkrule.reset_success", chunkPos.x, chunkPos.z),
                    true
            );
            return 1;
        } catch (Exception e) {
            context.getSource().sendFailure(
                    Component.translatable("msg.opactowny.common.error", e.getMessage() != null ? e.getMessage() : "unknown")
            );
            return 0;
        }
    }

    /**
     * Decides who may edit a chunk. Permission level 2 or higher always passes, even on unclaimed
     * chunks. Otherwise the chunk must be claimed, the player's party must be the claiming party,
     * and the player's role there must be "Mayor" or "Deputy", matched case-insensitively. For
     * example, a member with role "mayor" passes, while a Mayor of another party fails.
     */
    public static boolean canConfigureChunk(ServerPlayer player, ChunkPos chunkPos) {
        if (player.hasPermissions(2)) {
            return true;
        }

        ServerLevel level = player.serverLevel();
        UUID chunkPartyId = ChunkRuleManager.getChunkPartyId(level, chunkPos);

        if (chunkPartyId == null) {
            return false;
        }

        UUID playerPartyId = ChunkRuleManager.getPlayerPartyId(player);

        if (playerPartyId != null && playerPartyId.equals(chunkPartyId)) {
            String role = RoleManager.getRole(chunkPartyId, player.getUUID());
            // A null or unknown role fails both comparisons, so an ordinary member is refused.
            return "Mayor".equalsIgnoreCase(role) || "Deputy".equalsIgnoreCase(role);
        }

        return false;
    }

    /**
     * Follows the same branches as canConfigureChunk without the operator check, so it is meant to
     * be called only after that check has failed. It returns one of three messages: the chunk is
     * unclaimed, the player is in the owning party but lacks the role, or the player is an
     * outsider.
     */
    public static Component getCannotConfigureReasonComponent(ServerPlayer player, ChunkPos chunkPos) {
        ServerLevel level = player.serverLevel();
        UUID chunkPartyId = ChunkRuleManager.getChunkPartyId(level, chunkPos);

        if (chunkPartyId == null) {
            return Component.translatable("msg.opactowny.chunkrule.err_neutral");
        }

        UUID playerPartyId = ChunkRuleManager.getPlayerPartyId(player);
        if (playerPartyId != null && playerPartyId.equals(chunkPartyId)) {
            return Component.translatable("msg.opactowny.chunkrule.only_mayor_deputy");
        }

        return Component.translatable("msg.opactowny.chunkrule.cannot_configure");
    }

    /**
     * Returns the same reason flattened to a plain string, for callers that need text rather than
     * a chat component.
     */
    public static String getCannotConfigureReason(ServerPlayer player, ChunkPos chunkPos) {
        return getCannotConfigureReasonComponent(player, chunkPos).getString();
    }
}
