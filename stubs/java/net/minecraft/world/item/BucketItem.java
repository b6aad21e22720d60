// Stand-in for Minecraft's net.minecraft.world.item.BucketItem (Minecraft is not served here).
package net.minecraft.world.item;

public class BucketItem extends Item {
    public BucketItem(Properties properties) {
        super(properties);
    }
}
