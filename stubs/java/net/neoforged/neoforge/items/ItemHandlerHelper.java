// Stand-in for NeoForge's net.neoforged.neoforge.items.ItemHandlerHelper (NeoForge is not served here).
package net.neoforged.neoforge.items;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import org.apache.logging.log4j.LogManager;

public class ItemHandlerHelper {
    // There is no world to drop into here: what does not fit stays in the stack and is reported.
    public static void giveItemToPlayer(Player player, ItemStack stack) {
        player.getInventory().add(stack);
        if (!stack.isEmpty()) {
            LogManager.getLogger().warn("Inventory of {} is full: {} left over", player.getUUID(), stack);
        }
    }
}
