// Stand-in for Minecraft's ResourceKey: an entry id within a registry.
package net.minecraft.resources;

import net.minecraft.core.Registry;

public record ResourceKey<T>(ResourceLocation registry, ResourceLocation location) {
    public static <T> ResourceKey<Registry<T>> createRegistryKey(ResourceLocation name) {
        return new ResourceKey<>(new ResourceLocation("minecraft", "root"), name);
    }
}
