// Stand-in for Minecraft's net.minecraft.tags.TagKey (Minecraft is not served here).
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;

public record TagKey<T>(ResourceLocation location) {
}
