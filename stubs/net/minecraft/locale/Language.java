// Stand-in for Minecraft's Language: en_us translations read from each namespace's lang file.
package net.minecraft.locale;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class Language {
    private static final Language INSTANCE = new Language();

    private final Map<String, String> translations = new HashMap<>();

    public static Language getInstance() {
        return INSTANCE;
    }

    /** Loads assets/<namespace>/lang/en_us.json from the classpath. */
    public void load(String namespace) {
        URL file = Language.class.getClassLoader().getResource("assets/" + namespace + "/lang/en_us.json");
        if (file == null) return;
        try (Reader reader = new InputStreamReader(file.openStream(), StandardCharsets.UTF_8)) {
            translations.putAll(new Gson().<Map<String, String>>fromJson(reader, new TypeToken<Map<String, String>>() { }.getType()));
        } catch (java.io.IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The translation, or the key itself when it has none. */
    public String get(String key) {
        return translations.getOrDefault(key, key);
    }
}
