// Stand-in for NeoForge's net.neoforged.neoforge.event.entity.living.MobEffectEvent (NeoForge is not served here).
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class MobEffectEvent extends LivingEvent {
    protected MobEffectEvent(LivingEntity living) {
        super(living);
    }

    public static class Remove extends MobEffectEvent implements ICancellableEvent {
        private final Holder<MobEffect> effect;

        /**
         * Takes no effect instance, unlike NeoForge's Remove, which also offers getEffectInstance.
         */
        public Remove(LivingEntity living, Holder<MobEffect> effect) {
            super(living);
            this.effect = effect;
        }

        public Holder<MobEffect> getEffect() {
            return effect;
        }
    }
}
