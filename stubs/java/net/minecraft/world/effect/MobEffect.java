// Stand-in for Minecraft's net.minecraft.world.effect.MobEffect (Minecraft is not served here).
package net.minecraft.world.effect;

public class MobEffect {
}
