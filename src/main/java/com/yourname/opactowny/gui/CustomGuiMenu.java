/*
 * Chest-style menu that sends clicks on its own container's slots to a callback instead of moving
 * items. Clicks on the player's inventory, and clicks outside the slots (negative ids), go to the
 * normal ChestMenu handling. Shift-click transfer always returns an empty stack, so nothing is
 * moved out that way.
 */
package com.yourname.opactowny.gui;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;

public class CustomGuiMenu extends ChestMenu {
    private final ClickHandler onClick;

    /** Gets the slot, the mouse button (0 left, 1 right) and the click type of a click on the container's own slots. */
    public interface ClickHandler {
        void accept(int slotId, int button, ClickType clickType);
    }

    public CustomGuiMenu(MenuType<?> type, int containerId, Inventory playerInventory, Container container, int rows, ClickHandler onClick) {
        // This is an unchecked cast; the caller must pass a menu type whose row count matches
        // rows.
        super((MenuType<ChestMenu>) type, containerId, playerInventory, container, rows);
        this.onClick = onClick;
    }

    @Override
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        // Container slots come first, with ids 0 to size minus 1. The player's inventory slots
        // follow them.
        if (slotId >= 0 && slotId < this.getContainer().getContainerSize()) {
            // With a null handler, clicks on the container's slots are swallowed and do nothing.
            if (onClick != null) {
                onClick.accept(slotId, button, clickType);
            }
        } else {
            super.clicked(slotId, button, clickType, player);
        }
    }

    // Prevent item extraction from the virtual container
    @Override
    public ItemStack quickMoveStack(Player player, int slotId) {
        return ItemStack.EMPTY;
    }
}
