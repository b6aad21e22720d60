// Stand-in for Minecraft's net.minecraft.world.item.Items (Minecraft is not served here).
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    /**
     * A plain Item here, whereas Minecraft's air item is an AirItem.
     */
    public static final Item AIR = register("air", new Item(new Item.Properties()));
    public static final Item GRAY_STAINED_GLASS_PANE = block(Blocks.GRAY_STAINED_GLASS_PANE, 64);
    public static final Item WHITE_BANNER = block(Blocks.WHITE_BANNER, 16);
    public static final Item GREEN_BANNER = block(Blocks.GREEN_BANNER, 16);
    public static final Item RED_BANNER = block(Blocks.RED_BANNER, 16);
    public static final Item LILY_PAD = register("lily_pad", new PlaceOnWaterBlockItem(Blocks.LILY_PAD, new Item.Properties()));
    public static final Item BUCKET = register("bucket", new BucketItem(new Item.Properties().stacksTo(16)));
    public static final Item WATER_BUCKET = register("water_bucket", new BucketItem(new Item.Properties().stacksTo(1)));
    public static final Item LAVA_BUCKET = register("lava_bucket", new BucketItem(new Item.Properties().stacksTo(1)));
    public static final Item MILK_BUCKET = register("milk_bucket", new Item(new Item.Properties().stacksTo(1)));
    public static final Item PAINTING = register("painting", new HangingEntityItem(new Item.Properties()));
    public static final Item ARMOR_STAND = register("armor_stand", new ArmorStandItem(new Item.Properties().stacksTo(16)));
    public static final Item END_CRYSTAL = register("end_crystal", new EndCrystalItem(new Item.Properties()));
    public static final Item PIG_SPAWN_EGG = register("pig_spawn_egg", new SpawnEggItem(new Item.Properties()));
    public static final Item STICK = register("stick", new Item(new Item.Properties()));
    public static final Item DIAMOND = register("diamond", new Item(new Item.Properties()));

    static {
        // Every other block is placed by a block item of the same id.
        for (Block b : BuiltInRegistries.BLOCK) {
            ResourceLocation id = BuiltInRegistries.BLOCK.getKey(b);
            if (!BuiltInRegistries.ITEM.containsKey(id)) {
                // Every remaining block gets a plain BlockItem here, doors included, which
                // Minecraft places with a DoubleHighBlockItem; Minecraft declares each item
                // explicitly.
                BuiltInRegistries.ITEM.register(id, new BlockItem(b, new Item.Properties()));
            }
        }
    }

    // Loading this class registers the vanilla items.
    public static void bootstrap() {
    }

    private static Item register(String name, Item item) {
        return BuiltInRegistries.ITEM.register(ResourceLocation.withDefaultNamespace(name), item);
    }

    private static Item block(Block block, int maxStackSize) {
        return BuiltInRegistries.ITEM.register(BuiltInRegistries.BLOCK.getKey(block), new BlockItem(block, new Item.Properties().stacksTo(maxStackSize)));
    }
}
