// Stand-in for Minecraft's net.minecraft.world.item.component.ItemLore (Minecraft is not served here).
package net.minecraft.world.item.component;

import java.util.List;

import net.minecraft.network.chat.Component;

public record ItemLore(List<Component> lines) {
    public ItemLore {
        lines = List.copyOf(lines);
    }
}
