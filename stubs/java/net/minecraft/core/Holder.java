// Stand-in for Minecraft's net.minecraft.core.Holder (Minecraft is not served here).
package net.minecraft.core;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T value();

    boolean is(ResourceLocation location);

    class Reference<T> implements Holder<T> {
        private final ResourceLocation key;
        private final T value;
        // Tags this entry belongs to (the game binds them from its data packs).
        public final Set<TagKey<T>> tags = new HashSet<>();

        public Reference(ResourceLocation key, T value) {
            this.key = key;
            this.value = value;
        }

        public ResourceLocation key() {
            return key;
        }

        @Override
        public T value() {
            return value;
        }

        @Override
        public boolean is(ResourceLocation location) {
            return key.equals(location);
        }

        public boolean is(TagKey<T> tag) {
            return tags.contains(tag);
        }

        @Override
        public String toString() {
            return key.toString();
        }
    }
}
