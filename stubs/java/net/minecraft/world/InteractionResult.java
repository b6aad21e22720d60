// Stand-in for Minecraft's net.minecraft.world.InteractionResult (Minecraft is not served here).
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS,
    CONSUME,
    PASS,
    FAIL
}
