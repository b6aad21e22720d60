// Stand-in for NeoForge's net.neoforged.neoforge.common.util.TriState (NeoForge is not served here).
package net.neoforged.neoforge.common.util;

public enum TriState {
    TRUE, FALSE, DEFAULT
}
