// Stand-in for Forge's mod loader: finds each mods.toml on the classpath, scans its mod's classes,
// constructs the @Mod class, registers the @Mod.EventBusSubscriber classes for this dist, posts the
// registry events, then the setup events.
package net.minecraftforge.fml;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceKey;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

public final class ModLoader {
    private static final List<Class<?>> CLASSES = new ArrayList<>();

    private ModLoader() {
    }

    /** Every class of the loaded mods' files, as Forge's scan data holds them. */
    public static List<Class<?>> modClasses() {
        return CLASSES;
    }

    /**
     * Runs each mod's whole sequence, from construction to setup, before the next mod starts,
     * whereas Forge finishes each stage for every mod before it begins the next stage.
     */
    public static void load(Dist dist) throws Exception {
        FMLEnvironment.dist = dist;
        ClassLoader loader = ModLoader.class.getClassLoader();
        for (URL modsToml : Collections.list(loader.getResources("META-INF/mods.toml"))) {
            Path root = Path.of(modsToml.toURI()).getParent().getParent();
            List<Class<?>> classes = new ArrayList<>();
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                    String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                    classes.add(Class.forName(name.substring(0, name.length() - ".class".length()), false, loader));
                }
            }
            CLASSES.addAll(classes);
            try (Reader reader = new InputStreamReader(modsToml.openStream(), StandardCharsets.UTF_8)) {
                for (Config mod : new TomlParser().parse(reader).<List<Config>>get("mods")) {
                    loadMod(mod.get("modId"), classes, dist);
                }
            }
        }
    }

    private static void loadMod(String modId, List<Class<?>> classes, Dist dist) throws ReflectiveOperationException {
        ModLoadingContext.activate(modId);
        IEventBus modBus = new EventBus();
        for (Class<?> type : classes) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod == null || !mod.value().equals(modId)) continue;
            try {
                type.getConstructor(FMLJavaModLoadingContext.class).newInstance(new FMLJavaModLoadingContext(modBus));
            } catch (NoSuchMethodException noContext) {
                type.getConstructor().newInstance();
            }
        }
        for (Class<?> type : classes) {
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber == null || !subscriber.modid().equals(modId) || !List.of(subscriber.value()).contains(dist)) continue;
            (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(type);
        }
        // Only these five registries get a RegisterEvent here, while Forge posts one for every
        // registry.
        for (ResourceKey<?> registry : List.of(ForgeRegistries.BLOCKS.getRegistryKey(), ForgeRegistries.ITEMS.getRegistryKey(),
                ForgeRegistries.BLOCK_ENTITY_TYPES.getRegistryKey(), ForgeRegistries.MENU_TYPES.getRegistryKey(), Registries.f_279569_)) {
            modBus.post(new RegisterEvent(registry));
        }
        Language.getInstance().load(modId);
        modBus.post(new FMLCommonSetupEvent());
        if (dist == Dist.CLIENT) modBus.post(new FMLClientSetupEvent());
    }
}
