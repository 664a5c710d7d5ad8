// Stand-in for Minecraft 26.1 (stubs/, not the game): a registry; ids follow the order of registration.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class Registry<T> {
    private final List<T> byId = new ArrayList<>();
    private final Map<Identifier, T> byKey = new HashMap<>();

    public static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        // No freeze check: registering after bootstrap works here, while Minecraft's frozen
        // registries throw.
        if (registry.byKey.putIfAbsent(key.identifier(), value) != null)
            throw new IllegalStateException("Duplicate registration " + key.identifier());
        registry.byId.add(value);
        return value;
    }

    public int getId(T value) { return byId.indexOf(value); }
    public T getValue(Identifier id) { return byKey.get(id); }
}
