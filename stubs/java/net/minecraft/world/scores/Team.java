// Stand-in for Minecraft's net.minecraft.world.scores.Team (Minecraft is not served here).
package net.minecraft.world.scores;

public abstract class Team {
    public enum Visibility {
        ALWAYS,
        NEVER
    }
}
