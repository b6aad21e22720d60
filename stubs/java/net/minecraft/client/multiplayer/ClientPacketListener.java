// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientPacketListener (Minecraft is not served here).
package net.minecraft.client.multiplayer;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

public class ClientPacketListener {
    private final Consumer<String> commandSink;
    private final Map<UUID, PlayerInfo> playerInfos = new LinkedHashMap<>();

    public ClientPacketListener(Consumer<String> commandSink) {
        this.commandSink = commandSink;
    }

    // The command goes to the server without its leading '/'.
    public void sendCommand(String command) {
        commandSink.accept(command);
    }

    public PlayerInfo getPlayerInfo(UUID uuid) {
        return playerInfos.get(uuid);
    }

    // Host-facing: the server listed this player.
    public void addPlayerInfo(UUID uuid, String name) {
        playerInfos.put(uuid, new PlayerInfo(uuid, name));
    }
}
