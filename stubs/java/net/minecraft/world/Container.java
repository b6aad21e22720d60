// Stand-in for Minecraft's net.minecraft.world.Container (Minecraft is not served here).
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public interface Container {
    int getContainerSize();

    ItemStack getItem(int slot);

    void setItem(int slot, ItemStack stack);

    /**
     * Abstract in Minecraft; here it splits the slot's stack.
     */
    default ItemStack removeItem(int slot, int amount) {
        return getItem(slot).split(amount);
    }

    default void clearContent() {
        for (int i = 0; i < getContainerSize(); i++) {
            setItem(i, ItemStack.EMPTY);
        }
    }
}
