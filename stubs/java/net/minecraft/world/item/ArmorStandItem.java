// Stand-in for Minecraft's net.minecraft.world.item.ArmorStandItem (Minecraft is not served here).
package net.minecraft.world.item;

public class ArmorStandItem extends Item {
    public ArmorStandItem(Properties properties) {
        super(properties);
    }
}
