// Stand-in for Minecraft's net.minecraft.world.entity.LivingEntity (Minecraft is not served here).
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;

public abstract class LivingEntity extends Entity {
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
    }

    public boolean addEffect(MobEffectInstance instance) {
        // This stub always replaces any existing instance of the effect and returns true, while
        // Minecraft merges with an existing instance, can refuse the effect, and posts events.
        activeEffects.put(instance.getEffect().value(), instance);
        return true;
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return activeEffects.containsKey(effect.value());
    }

    public Collection<MobEffectInstance> getActiveEffects() {
        return activeEffects.values();
    }

    // Each removal may be refused by a listener that cancels MobEffectEvent.Remove.
    public boolean removeEffect(Holder<MobEffect> effect) {
        if (!activeEffects.containsKey(effect.value()) || NeoForge.EVENT_BUS.post(new MobEffectEvent.Remove(this, effect)).isCanceled()) {
            return false;
        }
        activeEffects.remove(effect.value());
        return true;
    }

    // What drinking milk does: removes every effect that the given cure cures.
    public boolean removeEffectsCuredBy(String cure) {
        boolean removed = false;
        for (MobEffectInstance instance : new ArrayList<>(activeEffects.values())) {
            if (instance.getCures().contains(cure)) {
                removed |= removeEffect(instance.getEffect());
            }
        }
        return removed;
    }
}
