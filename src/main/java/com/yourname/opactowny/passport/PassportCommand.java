/*
 * Registers the passport chat commands with Brigadier and turns each call into a single
 * PassportManager action, reporting any thrown error back to the caller. /passportshow and
 * /passport show both reach showPassportTo, which starts an offer from the running player to a
 * chosen player. Accept and decline exist under /passport and also as the standalone
 * passportaccept and passportdecline commands that the chat buttons run. Without a name they act
 * on whatever offer the running player holds; with a name they act only if that offer came from
 * the named sender. Each handler returns 1 once the manager call returns, even if the manager
 * refused with a chat message, and 0 only when something threw.
 */
package com.yourname.opactowny.passport;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class PassportCommand {

    /**
     * The sender argument is parsed as one word, which is the form the chat buttons append after
     * the command name.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Register /passportshow
        dispatcher.register(Commands.literal("passportshow")
                .then(Commands.argument("target", EntityArgument.player())
                        .executes(PassportCommand::showPassportTo))
        );

        // Register /passport show, /passport accept, /passport decline
        dispatcher.register(
                Commands.literal("passport")
                        .then(Commands.literal("show")
                                .then(Commands.argument("target", EntityArgument.player())
                                        .executes(PassportCommand::showPassportTo)))
                        .then(Commands.literal("accept")
                                .executes(PassportCommand::acceptPassportDefault)
                                .then(Commands.argument("sender", StringArgumentType.word())
                                        .executes(PassportCommand::acceptPassportSender)))
                        .then(Commands.literal("decline")
                                .executes(PassportCommand::declinePassportDefault)
                                .then(Commands.argument("sender", StringArgumentType.word())
                                        .executes(PassportCommand::declinePassportSender)))
        );

        // Commands run by the clickable chat buttons, with the sender's name
        dispatcher.register(Commands.literal("passportaccept")
                .executes(PassportCommand::acceptPassportDefault)
                .then(Commands.argument("sender", StringArgumentType.word())
                        .executes(PassportCommand::acceptPassportSender)));
        dispatcher.register(Commands.literal("passportdecline")
                .executes(PassportCommand::declinePassportDefault)
                .then(Commands.argument("sender", StringArgumentType.word())
                        .executes(PassportCommand::declinePassportSender)));
    }

    // ==========================================
    // Request Initiators
    // ==========================================

    public static int showPassportTo(CommandContext<CommandSourceStack> context) {
        // getPlayerOrException throws when the source is not a player, such as the server console.
        // That exception, and any from the argument lookup or the manager, lands in the catch and
        // becomes a failure message with result 0.
        try {
            ServerPlayer sender = context.getSource().getPlayerOrException();
            // The argument accepts a single player only, and the lookup throws when the selector
            // matches nobody.
            ServerPlayer target = EntityArgument.getPlayer(context, "target");
            PassportManager.sendRequest(sender, target);
            return 1;
        } catch (Exception e) {
            // The error text falls back to "unknown" because an exception may carry a null
            // message.
            context.getSource().sendFailure(Component.translatable("msg.opactowny.common.error", e.getMessage() != null ? e.getMessage() : "unknown"));
            return 0;
        }
    }

    // ==========================================
    // Target Acceptors
    // ==========================================

    public static int acceptPassportDefault(CommandContext<CommandSourceStack> context) {
        try {
            ServerPlayer target = context.getSource().getPlayerOrException();
            // A null filter tells the manager to accept whatever offer is pending for this player,
            // whoever sent it.
            PassportManager.acceptRequest(target, null);
            return 1;
        } catch (Exception e) {
            context.getSource().sendFailure(Component.translatable("msg.opactowny.common.error", e.getMessage() != null ? e.getMessage() : "unknown"));
            return 0;
        }
    }

    public static int acceptPassportSender(CommandContext<CommandSourceStack> context) {
        try {
            ServerPlayer target = context.getSource().getPlayerOrException();
            // The manager compares this name case-insensitively with the sender name stored when
            // the offer was made.
            String sender = StringArgumentType.getString(context, "sender");
            PassportManager.acceptRequest(target, sender);
            return 1;
        } catch (Exception e) {
            context.getSource().sendFailure(Component.translatable("msg.opactowny.common.error", e.getMessage() != null ? e.getMessage() : "unknown"));
            return 0;
        }
    }

    // ==========================================
    // Target Decliners
    // ==========================================

    public static int declinePassportDefault(CommandContext<CommandSourceStack> context) {
        try {
            ServerPlayer target = context.getSource().getPlayerOrException();
            // A null filter again means any pending offer is declined.
            PassportManager.declineRequest(target, null);
            return 1;
        } catch (Exception e) {
            context.getSource().sendFailure(Component.translatable("msg.opactowny.common.error", e.getMessage() != null ? e.getMessage() : "unknown"));
            return 0;
        }
    }

    public static int declinePassportSender(CommandContext<CommandSourceStack> context) {
        try {
            ServerPlayer target = context.getSource().getPlayerOrException();
            String sender = StringArgumentType.getString(context, "sender");
            // A name that does not match the pending sender leaves that offer in place.
            PassportManager.declineRequest(target, sender);
            return 1;
        } catch (Exception e) {
            context.getSource().sendFailure(Component.translatable("msg.opactowny.common.error", e.getMessage() != null ? e.getMessage() : "unknown"));
            return 0;
        }
    }
}
