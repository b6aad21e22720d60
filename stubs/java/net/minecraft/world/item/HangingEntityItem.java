// Stand-in for Minecraft's net.minecraft.world.item.HangingEntityItem (Minecraft is not served here).
package net.minecraft.world.item;

public class HangingEntityItem extends Item {
    public HangingEntityItem(Properties properties) {
        super(properties);
    }
}
