// Stand-in for Minecraft's net.minecraft.client.renderer.MultiBufferSource (Minecraft is not served here).
package net.minecraft.client.renderer;

public interface MultiBufferSource {
}
