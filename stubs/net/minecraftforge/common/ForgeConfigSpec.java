// Stand-in for Forge's ForgeConfigSpec: typed values with defaults, ranges and comments, kept in
// a night-config CommentedConfig once the config is loaded.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.FileConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

public class ForgeConfigSpec {
    private final Map<List<String>, String> comments;
    private final List<ConfigValue<?>> values;
    private CommentedConfig config;

    private ForgeConfigSpec(Map<List<String>, String> comments, List<ConfigValue<?>> values) {
        this.comments = comments;
        this.values = values;
        values.forEach(value -> value.spec = this);
    }

    /** Takes a loaded config: missing or invalid values become their defaults and the comments are written. */
    public void setConfig(CommentedConfig loaded) {
        config = loaded;
        if (loaded == null) return;
        for (ConfigValue<?> value : values) {
            if (!value.isValid(loaded.get(value.path))) loaded.set(value.path, value.defaultRaw());
        }
        comments.forEach(loaded::setComment);
    }

    public void save() {
        if (config instanceof FileConfig file) file.save();
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final Map<List<String>, String> comments = new LinkedHashMap<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public Builder push(String name) {
            path.add(name);
            takeComment(List.copyOf(path));
            return this;
        }

        public Builder pop() {
            path.remove(path.size() - 1);
            return this;
        }

        private List<String> takeComment(List<String> at) {
            if (comment != null) comments.put(at, comment);
            comment = null;
            return at;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }

        private List<String> pathOf(String name) {
            List<String> full = new ArrayList<>(path);
            full.add(name);
            return takeComment(List.copyOf(full));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(pathOf(name), defaultValue, min, max));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(pathOf(name), defaultValue, min, max));
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(pathOf(name), defaultValue));
        }

        public <E extends Enum<E>> EnumValue<E> defineEnum(String name, E defaultValue) {
            return add(new EnumValue<>(pathOf(name), defaultValue));
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(comments, values);
        }
    }

    public static class ConfigValue<T> {
        private final List<String> path;
        private final T defaultValue;
        private final Predicate<Object> valid;
        private ForgeConfigSpec spec;

        ConfigValue(List<String> path, T defaultValue, Predicate<Object> valid) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.valid = valid;
        }

        public List<String> getPath() {
            return path;
        }

        public T getDefault() {
            return defaultValue;
        }

        private CommentedConfig loaded() {
            if (spec.config == null) throw new IllegalStateException("Cannot get config value before config is loaded.");
            return spec.config;
        }

        public T get() {
            // Reads the loaded config on every call, but Forge caches the value until the config
            // reloads.
            return fromRaw(loaded().get(path));
        }

        public void set(T value) {
            loaded().set(path, toRaw(value));
        }

        Object defaultRaw() {
            return toRaw(defaultValue);
        }

        boolean isValid(Object raw) {
            return raw != null && valid.test(raw);
        }

        Object toRaw(T value) {
            return value;
        }

        @SuppressWarnings("unchecked")
        T fromRaw(Object raw) {
            return (T) raw;
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int defaultValue, int min, int max) {
            super(path, defaultValue, raw -> raw instanceof Integer value && value >= min && value <= max);
        }
    }

    /** Any number in range is taken, as a double. */
    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, double defaultValue, double min, double max) {
            super(path, defaultValue, raw -> raw instanceof Number value && value.doubleValue() >= min && value.doubleValue() <= max);
        }

        @Override
        Double fromRaw(Object raw) {
            return ((Number) raw).doubleValue();
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue) {
            super(path, defaultValue, raw -> raw instanceof Boolean);
        }
    }

    /** Kept in the file by name; read back case-insensitively. */
    public static class EnumValue<E extends Enum<E>> extends ConfigValue<E> {
        private final Class<E> type;

        EnumValue(List<String> path, E defaultValue) {
            super(path, defaultValue, raw -> Arrays.stream(defaultValue.getDeclaringClass().getEnumConstants())
                    .anyMatch(constant -> constant.name().equalsIgnoreCase(raw.toString())));
            this.type = defaultValue.getDeclaringClass();
        }

        @Override
        Object toRaw(E value) {
            return value.name();
        }

        @Override
        E fromRaw(Object raw) {
            return Enum.valueOf(type, raw.toString().toUpperCase(Locale.ROOT));
        }
    }
}
