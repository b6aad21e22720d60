// Stand-in for Minecraft's net.minecraft.world.item.SpawnEggItem (Minecraft is not served here).
package net.minecraft.world.item;

public class SpawnEggItem extends Item {
    public SpawnEggItem(Properties properties) {
        super(properties);
    }
}
