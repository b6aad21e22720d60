// Stand-in for Minecraft's net.minecraft.core.Registry (Minecraft is not served here).
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public class Registry<T> implements Iterable<T> {
    private final Map<ResourceLocation, Holder.Reference<T>> byKey = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();

    public <V extends T> V register(ResourceLocation key, V value) {
        // Registration never closes here, whereas the game freezes its built-in registries after
        // startup and then refuses new entries.
        if (byKey.containsKey(key) || byValue.containsKey(value)) {
            throw new IllegalStateException("Duplicate registration for " + key);
        }
        Holder.Reference<T> holder = new Holder.Reference<>(key, value);
        byKey.put(key, holder);
        byValue.put(value, holder);
        return value;
    }

    public ResourceLocation getKey(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder == null ? null : holder.key();
    }

    public T get(ResourceLocation key) {
        // An unknown key gives null in every registry here, whereas the game's defaulted
        // registries, such as blocks and items, give their default entry.
        Holder.Reference<T> holder = byKey.get(key);
        return holder == null ? null : holder.value();
    }

    public Optional<Holder.Reference<T>> getHolder(ResourceLocation key) {
        return Optional.ofNullable(byKey.get(key));
    }

    public Holder.Reference<T> wrapAsHolder(T value) {
        return byValue.get(value);
    }

    public boolean containsKey(ResourceLocation key) {
        return byKey.containsKey(key);
    }

    public Set<ResourceLocation> keySet() {
        return byKey.keySet();
    }

    @Override
    public Iterator<T> iterator() {
        return byKey.values().stream().map(Holder.Reference::value).iterator();
    }
}
