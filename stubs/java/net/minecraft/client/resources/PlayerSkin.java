// Stand-in for Minecraft's net.minecraft.client.resources.PlayerSkin (Minecraft is not served here).
package net.minecraft.client.resources;

import net.minecraft.resources.ResourceLocation;

public record PlayerSkin(ResourceLocation texture) {
}
