// Stand-in for Minecraft's net.minecraft.server.level.ServerPlayer (Minecraft is not served here).
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.UUID;

import net.minecraft.Util;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.stats.Stats;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    // Every system message this player was sent, in order.
    public final List<Component> received = new ArrayList<>();
    private final ServerStatsCounter stats = new ServerStatsCounter();
    private long lastActionTime = Util.getMillis();
    private boolean disconnected;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, UUID uuid, String name) {
        super(level, uuid, name);
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    public void sendSystemMessage(Component message) {
        sendSystemMessage(message, false);
    }

    // overlay: shown above the hotbar instead of in chat.
    public void sendSystemMessage(Component message, boolean overlay) {
        // The overlay flag is ignored here: the message is recorded and printed to standard
        // output, while Minecraft sends it to the client.
        received.add(message);
        System.out.println("[" + getScoreboardName() + "] " + message.getString().replaceAll("§.", ""));
    }

    private int permissionLevel() {
        // Ops always get level 4 in this stub, while Minecraft uses the level stored in the ops
        // list.
        return server.getPlayerList().isOp(getUUID()) ? 4 : 0;
    }

    @Override
    public boolean hasPermissions(int level) {
        return permissionLevel() >= level;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(server, this, getScoreboardName(), permissionLevel());
    }

    public ServerStatsCounter getStats() {
        return stats;
    }

    public void awardStat(ResourceLocation stat) {
        stats.increment(Stats.CUSTOM.get(stat), 1);
    }

    public void tick() {
        awardStat(Stats.PLAY_TIME);
    }

    public long getLastActionTime() {
        return lastActionTime;
    }

    public void resetLastActionTime() {
        lastActionTime = Util.getMillis();
    }

    public boolean hasDisconnected() {
        return disconnected;
    }

    public void disconnect() {
        disconnected = true;
    }

    public OptionalInt openMenu(MenuProvider provider) {
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) {
            return OptionalInt.empty();
        }
        containerMenu = menu;
        return OptionalInt.of(containerCounter);
    }
}
