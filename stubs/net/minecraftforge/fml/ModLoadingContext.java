// Stand-in for Forge's ModLoadingContext (with its mod container): a mod's configs and extension points.
package net.minecraftforge.fml;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final Map<String, ModLoadingContext> MODS = new HashMap<>();
    private static ModLoadingContext active;

    private final String modId;
    private final Map<Class<?>, Supplier<?>> extensionPoints = new HashMap<>();

    private ModLoadingContext(String modId) {
        this.modId = modId;
    }

    /** The context of the mod being loaded. */
    public static ModLoadingContext get() {
        // A single static context that stays on the last activated mod once loading ends, whereas
        // Forge keeps the active context per thread.
        return active;
    }

    public static ModLoadingContext forMod(String modId) {
        return MODS.get(modId);
    }

    public static void activate(String modId) {
        active = MODS.computeIfAbsent(modId, ModLoadingContext::new);
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        new ModConfig(type, spec, modId);
    }

    public <T> void registerExtensionPoint(Class<T> point, Supplier<T> extension) {
        extensionPoints.put(point, extension);
    }

    public <T> Optional<T> getExtensionPoint(Class<T> point) {
        return Optional.ofNullable(extensionPoints.get(point)).map(extension -> point.cast(extension.get()));
    }
}
