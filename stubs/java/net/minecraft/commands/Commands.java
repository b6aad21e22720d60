// Stand-in for Minecraft's net.minecraft.commands.Commands (Minecraft is not served here).
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.CommandEvent;

public class Commands {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() {
        return dispatcher;
    }

    // Parses, lets CommandEvent listeners cancel or replace the parse, then runs it; errors go to the source.
    public void performPrefixedCommand(CommandSourceStack source, String command) {
        ParseResults<CommandSourceStack> parse = dispatcher.parse(command.startsWith("/") ? command.substring(1) : command, source);
        CommandEvent event = new CommandEvent(parse);
        NeoForge.EVENT_BUS.post(event);
        if (event.isCanceled()) {
            return;
        }
        try {
            Throwable error = event.getException();
            if (error != null) {
                source.sendFailure(Component.literal(String.valueOf(error.getMessage())));
                return;
            }
            dispatcher.execute(event.getParseResults());
        } catch (Exception e) {
            // Failures reach the source as the bare exception message, without the input excerpt
            // and the <--[HERE] marker that the game adds to syntax errors.
            source.sendFailure(Component.literal(e.getMessage() != null ? e.getMessage() : e.toString()));
        }
    }
}
