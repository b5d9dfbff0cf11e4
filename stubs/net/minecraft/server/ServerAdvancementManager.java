// Stand-in for Minecraft's ServerAdvancementManager: the advancements in every
// data/<namespace>/advancements/*.json on the classpath.
package net.minecraft.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;

public class ServerAdvancementManager {
    private final Map<ResourceLocation, Advancement> advancements = new HashMap<>();

    public ServerAdvancementManager() {
        try {
            for (URL root : Collections.list(getClass().getClassLoader().getResources("data"))) {
                // Only folder roots are read, so advancements inside jars are skipped, unlike the
                // game's data pack loading.
                if (!root.getProtocol().equals("file")) continue;
                try (Stream<Path> files = Files.walk(Path.of(root.toURI()))) {
                    files.filter(file -> file.getParent().getFileName().toString().equals("advancements")
                            && file.toString().endsWith(".json")).forEach(this::load);
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Could not read advancements", e);
        }
    }

    private void load(Path file) {
        String name = file.getFileName().toString();
        ResourceLocation id = new ResourceLocation(file.getParent().getParent().getFileName().toString(),
                name.substring(0, name.length() - ".json".length()));
        try (Reader reader = Files.newBufferedReader(file)) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            // Only the criteria names are kept; the game also reads parent, rewards and
            // requirements.
            advancements.put(id, new Advancement(id, json.getAsJsonObject("criteria").keySet()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** getAdvancement: null when unknown */
    public Advancement m_136041_(ResourceLocation id) {
        return advancements.get(id);
    }
}
