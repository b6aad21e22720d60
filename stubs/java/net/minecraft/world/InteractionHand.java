// Stand-in for Minecraft's net.minecraft.world.InteractionHand (Minecraft is not served here).
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND,
    OFF_HAND
}
