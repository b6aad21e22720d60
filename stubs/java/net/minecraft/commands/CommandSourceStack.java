// Stand-in for Minecraft's net.minecraft.commands.CommandSourceStack (Minecraft is not served here).
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/**
 * Only the silent flag gates feedback here; the game also checks the sendCommandFeedback and
 * logAdminCommands game rules before telling players or operators.
 */
public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerPlayer player;
    private final String name;
    private final int permissionLevel;
    private final boolean silent;

    public CommandSourceStack(MinecraftServer server, ServerPlayer playerOrNull, String name, int permissionLevel) {
        this(server, playerOrNull, name, permissionLevel, false);
    }

    private CommandSourceStack(MinecraftServer server, ServerPlayer player, String name, int permissionLevel, boolean silent) {
        this.server = server;
        this.player = player;
        this.name = name;
        this.permissionLevel = permissionLevel;
        this.silent = silent;
    }

    public CommandSourceStack withPermission(int level) {
        return new CommandSourceStack(server, player, name, level, silent);
    }

    public CommandSourceStack withSuppressedOutput() {
        return new CommandSourceStack(server, player, name, permissionLevel, true);
    }

    public MinecraftServer getServer() {
        return server;
    }

    public Entity getEntity() {
        return player;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) {
            throw new CommandSyntaxException("A player is required to run this command here");
        }
        return player;
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    // With broadcast, other operators online also see "[name: message]".
    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        if (silent) {
            return;
        }
        Component text = message.get();
        send(text);
        if (broadcastToAdmins && server != null) {
            for (ServerPlayer other : server.getPlayerList().getPlayers()) {
                if (other != player && other.hasPermissions(2)) {
                    other.sendSystemMessage(Component.literal("[" + name + ": " + text.getString() + "]"));
                }
            }
        }
    }

    public void sendFailure(Component message) {
        if (!silent) {
            send(message);
        }
    }

    private void send(Component message) {
        if (player != null) {
            player.sendSystemMessage(message);
        } else {
            // With no player, the text is printed to standard output with § codes stripped, where
            // the game hands it to the source's own output.
            System.out.println("[" + name + "] " + message.getString().replaceAll("§.", ""));
        }
    }
}
