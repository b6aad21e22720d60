// Stand-in for Minecraft's net.minecraft.world.inventory.AbstractContainerMenu (Minecraft is not served here).
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
    public final int containerId;
    private final MenuType<?> menuType;
    private ItemStack carried = ItemStack.EMPTY;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        return menuType;
    }

    protected Slot addSlot(Slot slot) {
        slots.add(slot);
        return slot;
    }

    public abstract ItemStack quickMoveStack(Player player, int slotId);

    // A click on a slot: PICKUP (button 0 the whole stack, 1 half or one item) and QUICK_MOVE (shift-click).
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        // Out-of-range ids, including Minecraft's click-outside id, do nothing here, and click
        // types other than PICKUP and QUICK_MOVE are ignored, while Minecraft handles them all.
        if (slotId < 0 || slotId >= slots.size()) {
            return;
        }
        Slot slot = slots.get(slotId);
        ItemStack inSlot = slot.getItem();
        if (clickType == ClickType.QUICK_MOVE) {
            quickMoveStack(player, slotId);
        } else if (clickType == ClickType.PICKUP) {
            if (carried.isEmpty()) {
                carried = slot.remove(button == 0 ? inSlot.getCount() : (inSlot.getCount() + 1) / 2);
            } else if (inSlot.isEmpty()) {
                slot.set(carried.split(button == 0 ? carried.getCount() : 1));
            } else if (ItemStack.isSameItemSameComponents(inSlot, carried)) {
                int moved = Math.min(button == 0 ? carried.getCount() : 1, inSlot.getMaxStackSize() - inSlot.getCount());
                inSlot.grow(moved);
                carried.shrink(moved);
            } else {
                slot.set(carried);
                carried = inSlot;
            }
        }
    }

    // Merges the stack into the slots [start, end), first onto equal stacks, then into empty slots.
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        int before = stack.getCount();
        for (int pass = 0; pass < 2; pass++) {
            for (int k = 0; k < end - start && !stack.isEmpty(); k++) {
                Slot slot = slots.get(reverse ? end - 1 - k : start + k);
                ItemStack there = slot.getItem();
                if (pass == 0 && !there.isEmpty() && ItemStack.isSameItemSameComponents(stack, there)) {
                    int moved = Math.min(stack.getCount(), there.getMaxStackSize() - there.getCount());
                    there.grow(Math.max(moved, 0));
                    stack.shrink(Math.max(moved, 0));
                } else if (pass == 1 && there.isEmpty()) {
                    // Moves the whole remaining count into the first empty slot and ignores stack
                    // and slot limits, while Minecraft splits off at most the slot's limit.
                    slot.set(stack.split(stack.getCount()));
                }
            }
        }
        return stack.getCount() != before;
    }
}
