// Stand-in for Minecraft's net.minecraft.world.level.block.Blocks (Minecraft is not served here).
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Items;

public final class Blocks {
    public static final Block AIR = register("air", new Block());
    public static final Block STONE = register("stone", new Block());
    public static final Block DIRT = register("dirt", new Block());
    public static final Block OAK_PLANKS = register("oak_planks", new Block());
    public static final Block GLASS = register("glass", new Block());
    public static final Block GRAY_STAINED_GLASS_PANE = register("gray_stained_glass_pane", new Block());
    public static final Block WHITE_BANNER = register("white_banner", new Block());
    public static final Block GREEN_BANNER = register("green_banner", new Block());
    public static final Block RED_BANNER = register("red_banner", new Block());
    public static final Block LILY_PAD = register("lily_pad", new Block());
    public static final Block OAK_DOOR = register("oak_door", new DoorBlock(), BlockTags.DOORS);
    public static final Block IRON_DOOR = register("iron_door", new DoorBlock(), BlockTags.DOORS);
    public static final Block OAK_TRAPDOOR = register("oak_trapdoor", new TrapDoorBlock(), BlockTags.TRAPDOORS);
    public static final Block OAK_FENCE_GATE = register("oak_fence_gate", new FenceGateBlock(), BlockTags.FENCE_GATES);
    public static final Block STONE_BUTTON = register("stone_button", new ButtonBlock(), BlockTags.BUTTONS);
    public static final Block OAK_BUTTON = register("oak_button", new ButtonBlock(), BlockTags.BUTTONS);
    public static final Block LEVER = register("lever", new LeverBlock());
    public static final Block STONE_PRESSURE_PLATE = register("stone_pressure_plate", new PressurePlateBlock(), BlockTags.PRESSURE_PLATES);
    public static final Block LIGHT_WEIGHTED_PRESSURE_PLATE = register("light_weighted_pressure_plate", new WeightedPressurePlateBlock(), BlockTags.PRESSURE_PLATES);
    public static final Block TRIPWIRE = register("tripwire", new TripWireBlock());
    /**
     * Of all blocks here only the brewing stand creates a block entity when placed; in Minecraft
     * chests, barrels, furnaces, shulker boxes, ender chests, hoppers, dispensers, droppers,
     * lecterns, jukeboxes, bells, daylight detectors, command blocks and others carry block
     * entities too.
     */
    public static final Block CHEST = register("chest", new ChestBlock());
    public static final Block BARREL = register("barrel", new BarrelBlock());
    public static final Block FURNACE = register("furnace", new FurnaceBlock());
    public static final Block SHULKER_BOX = register("shulker_box", new ShulkerBoxBlock());
    public static final Block ENDER_CHEST = register("ender_chest", new EnderChestBlock());
    public static final Block HOPPER = register("hopper", new HopperBlock());
    public static final Block DISPENSER = register("dispenser", new DispenserBlock());
    public static final Block DROPPER = register("dropper", new DropperBlock());
    public static final Block BREWING_STAND = register("brewing_stand", new BrewingStandBlock());
    public static final Block CRAFTING_TABLE = register("crafting_table", new CraftingTableBlock());
    public static final Block ANVIL = register("anvil", new AnvilBlock());
    public static final Block ENCHANTING_TABLE = register("enchanting_table", new EnchantingTableBlock());
    public static final Block GRINDSTONE = register("grindstone", new GrindstoneBlock());
    public static final Block LOOM = register("loom", new LoomBlock());
    public static final Block STONECUTTER = register("stonecutter", new StonecutterBlock());
    public static final Block CARTOGRAPHY_TABLE = register("cartography_table", new CartographyTableBlock());
    public static final Block SMITHING_TABLE = register("smithing_table", new SmithingTableBlock());
    public static final Block BELL = register("bell", new BellBlock());
    public static final Block LECTERN = register("lectern", new LecternBlock());
    public static final Block JUKEBOX = register("jukebox", new JukeboxBlock());
    public static final Block CAKE = register("cake", new CakeBlock());
    public static final Block REPEATER = register("repeater", new RepeaterBlock());
    public static final Block DAYLIGHT_DETECTOR = register("daylight_detector", new DaylightDetectorBlock());
    public static final Block RESPAWN_ANCHOR = register("respawn_anchor", new RespawnAnchorBlock());
    public static final Block NOTE_BLOCK = register("note_block", new NoteBlock());
    public static final Block COMMAND_BLOCK = register("command_block", new CommandBlock());

    static {
        // The items come once every block is there.
        Items.bootstrap();
    }

    // Loading this class registers the vanilla blocks (and then the items).
    public static void bootstrap() {
    }

    @SafeVarargs
    private static Block register(String name, Block block, TagKey<Block>... tags) {
        BuiltInRegistries.BLOCK.register(ResourceLocation.withDefaultNamespace(name), block);
        for (TagKey<Block> tag : tags) {
            // Tags are attached in code here, while Minecraft fills block tags from data packs,
            // and its tags also hold blocks outside this list.
            BuiltInRegistries.BLOCK.wrapAsHolder(block).tags.add(tag);
        }
        return block;
    }
}
