// Stand-in for Minecraft's net.minecraft.world.item.EndCrystalItem (Minecraft is not served here).
package net.minecraft.world.item;

public class EndCrystalItem extends Item {
    public EndCrystalItem(Properties properties) {
        super(properties);
    }
}
