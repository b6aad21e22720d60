// Stand-in for Minecraft's com.mojang.blaze3d.platform.InputConstants (Minecraft is not served here).
package com.mojang.blaze3d.platform;

// Key codes are GLFW's.
public class InputConstants {
    public static final int KEY_N = 78;
    public static final int KEY_ESCAPE = 256;
    public static final int KEY_BACKSPACE = 259;
    public static final int KEY_DELETE = 261;
    public static final int KEY_RIGHT = 262;
    public static final int KEY_LEFT = 263;
    public static final int KEY_HOME = 268;
    public static final int KEY_END = 269;

    public enum Type { KEYSYM, SCANCODE, MOUSE }
}
