// Stand-in for Minecraft's net.minecraft.world.entity.EntityType (Minecraft is not served here).
package net.minecraft.world.entity;

import net.minecraft.world.entity.player.Player;

// Its id is the key it is registered under in BuiltInRegistries.ENTITY_TYPE.
public class EntityType<T extends Entity> {
    public static final EntityType<Player> PLAYER = new EntityType<>();
}
