// Stand-in for Minecraft's ResourceLocation: a namespace:path id.
package net.minecraft.resources;

public record ResourceLocation(String namespace, String path) {
    public ResourceLocation {
        if (!namespace.matches("[a-z0-9_.-]+") || !path.matches("[a-z0-9/._-]+")) {
            // Real Minecraft throws ResourceLocationException here, not IllegalArgumentException.
            throw new IllegalArgumentException("Non [a-z0-9/._-] character in location: " + namespace + ":" + path);
        }
    }

    /** tryBuild: null when either part is invalid. */
    public static ResourceLocation m_214293_(String namespace, String path) {
        try {
            return new ResourceLocation(namespace, path);
        } catch (IllegalArgumentException invalid) {
            return null;
        }
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
