// Stand-in for Minecraft's net.minecraft.world.entity.player.Player (Minecraft is not served here).
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory = new Inventory(this);
    // The menu the player has open, or null.
    public AbstractContainerMenu containerMenu;

    /**
     * Takes UUID and name; Minecraft's takes a position, rotation and GameProfile.
     */
    protected Player(Level level, UUID uuid, String name) {
        super(EntityType.PLAYER, level);
        setUUID(uuid);
        this.name = name;
    }

    public String getScoreboardName() {
        return name;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public abstract boolean hasPermissions(int level);
}
