// Stand-in for Minecraft's net.minecraft.core.registries.BuiltInRegistries (Minecraft is not served here).
package net.minecraft.core.registries;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class BuiltInRegistries {
    public static final Registry<Block> BLOCK = new Registry<>();
    public static final Registry<Item> ITEM = new Registry<>();
    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>();
    public static final Registry<MobEffect> MOB_EFFECT = new Registry<>();

    static {
        // The vanilla blocks, then (from Blocks) the vanilla items.
        Blocks.bootstrap();
        ENTITY_TYPE.register(ResourceLocation.withDefaultNamespace("player"), EntityType.PLAYER);
        // Entries of the other mods the game loads: Numismatics coins, the Xaero minimap radar effect, the corpse.
        for (String coin : List.of("sun", "crown", "cog", "sprocket", "bevel", "spur")) {
            ITEM.register(ResourceLocation.fromNamespaceAndPath("numismatics", coin), new Item(new Item.Properties()));
        }
        MOB_EFFECT.register(ResourceLocation.fromNamespaceAndPath("xaerominimap", "no_entity_radar"), new MobEffect());
        ENTITY_TYPE.register(ResourceLocation.fromNamespaceAndPath("corpse", "corpse"), new EntityType<>());
    }
}
