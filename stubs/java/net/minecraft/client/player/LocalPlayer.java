// Stand-in for Minecraft's net.minecraft.client.player.LocalPlayer (Minecraft is not served here).
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public final ClientPacketListener connection;
    // The permission level the server last told this client.
    public int permissionLevel;

    public LocalPlayer(UUID uuid, String name, ClientPacketListener connection) {
        super(null, uuid, name);
        this.connection = connection;
    }

    @Override
    public boolean hasPermissions(int level) {
        return permissionLevel >= level;
    }
}
