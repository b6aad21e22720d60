// Stand-in for Minecraft's net.minecraft.client.multiplayer.PlayerInfo (Minecraft is not served here).
package net.minecraft.client.multiplayer;

import java.util.UUID;

import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.client.resources.PlayerSkin;

// A tab-list entry. No skin server is reachable, so the skin is the default one for the UUID.
public class PlayerInfo {
    private final UUID uuid;
    private final String name;

    public PlayerInfo(UUID uuid, String name) {
        this.uuid = uuid;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlayerSkin getSkin() {
        return DefaultPlayerSkin.get(uuid);
    }
}
