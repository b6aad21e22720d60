// Stand-in for Minecraft's net.minecraft.Util (Minecraft is not served here).
package net.minecraft;

public class Util {
    public static long getMillis() {
        return System.nanoTime() / 1_000_000L;
    }
}
