// Stand-in for Forge's ModConfig and its tracker: a mod's config file, loaded into its spec.
package net.minecraftforge.fml.config;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraftforge.common.ForgeConfigSpec;

public class ModConfig {
    public enum Type {
        /**
         * Only SERVER here, while Forge also has COMMON and CLIENT.
         */
        SERVER
    }

    private static final List<ModConfig> CONFIGS = new ArrayList<>();

    private final Type type;
    private final ForgeConfigSpec spec;
    private final String fileName;

    public ModConfig(Type type, ForgeConfigSpec spec, String modId) {
        this.type = type;
        this.spec = spec;
        this.fileName = modId + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml";
        CONFIGS.add(this);
    }

    /** Loads every config of a type from folder; a missing file is written with the defaults. */
    public static void loadAll(Type type, Path folder) {
        for (ModConfig config : CONFIGS) {
            if (config.type != type) continue;
            try {
                Files.createDirectories(folder);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            // Built without autoreload, so edits made to the file while it is loaded are not
            // picked up, unlike Forge's watched config files.
            CommentedFileConfig file = CommentedFileConfig.builder(folder.resolve(config.fileName)).sync().preserveInsertionOrder().build();
            file.load();
            config.spec.setConfig(file);
            file.save();
        }
    }

    public static void unloadAll(Type type) {
        for (ModConfig config : CONFIGS) {
            if (config.type == type) config.spec.setConfig(null);
        }
    }
}
