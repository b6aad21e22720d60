// Stand-in for Minecraft's com.mojang.blaze3d.vertex.PoseStack (Minecraft is not served here).
package com.mojang.blaze3d.vertex;

// Only passed through to name tag rendering; the mod applies no transforms of its own.
public class PoseStack {
}
