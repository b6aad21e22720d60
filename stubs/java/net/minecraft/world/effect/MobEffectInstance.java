// Stand-in for Minecraft's net.minecraft.world.effect.MobEffectInstance (Minecraft is not served here).
package net.minecraft.world.effect;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.Holder;

public class MobEffectInstance {
    private final Holder<MobEffect> effect;
    private final int duration;
    private final int amplifier;
    private final boolean ambient;
    private final boolean visible;
    private final boolean showIcon;
    // Names of what cures this instance (drinking milk is "milk").
    private final Set<String> cures = new HashSet<>(Set.of("milk"));

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
        this.showIcon = showIcon;
    }

    public Holder<MobEffect> getEffect() {
        return effect;
    }

    /**
     * Cures are plain strings here, where NeoForge instances hold EffectCure values.
     */
    public Set<String> getCures() {
        return cures;
    }

    @Override
    public String toString() {
        return effect + " x" + (amplifier + 1) + ", " + (duration < 0 ? "infinite" : duration + " ticks")
                + (ambient ? ", ambient" : "") + (visible ? "" : ", no particles") + (showIcon ? "" : ", no icon");
    }
}
