// Stand-in for NeoForge's ModConfigSpec: typed config values with defaults, read from a loaded config file.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.UnmodifiableConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

public class ModConfigSpec {

    private final List<ConfigValue<?>> values;
    private boolean loaded;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
    }

    public boolean isLoaded() {
        return this.loaded;
    }

    /** Takes each value from the config; a missing value, or one of the wrong type or out of range, falls back to its default. */
    public void acceptConfig(UnmodifiableConfig config) {
        for (ConfigValue<?> value : this.values) {
            // A bad value is replaced only in memory, whereas NeoForge also corrects the loaded
            // config and saves it back to the file.
            value.load(config == null ? null : config.get(value.path));
        }
        this.loaded = true;
    }

    public static class Builder {

        private final List<ConfigValue<?>> values = new ArrayList<>();

        /** Comments are only written into a new config file, which the stand-in never writes. */
        public Builder comment(String comment) {
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(path, defaultValue));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(path, defaultValue, min, max));
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String path, List<? extends T> defaultValue,
                                                                       Supplier<T> newElementSupplier, Predicate<Object> elementValidator) {
            return add(new ConfigValue<>(path, defaultValue,
                    raw -> raw instanceof List<?> list && list.stream().allMatch(elementValidator),
                    raw -> List.copyOf(cast(raw))));
        }

        @SuppressWarnings("unchecked")
        private static <T> List<T> cast(Object raw) {
            return (List<T>) raw;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            this.values.add(value);
            return value;
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(this.values);
        }
    }

    public static class ConfigValue<T> {

        private final String path;
        private final T defaultValue;
        private final Predicate<Object> validator;
        private final Function<Object, T> converter;
        private T value;

        ConfigValue(String path, T defaultValue, Predicate<Object> validator, Function<Object, T> converter) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.validator = validator;
            this.converter = converter;
        }

        void load(Object raw) {
            this.value = raw != null && this.validator.test(raw) ? this.converter.apply(raw) : this.defaultValue;
        }

        public T get() {
            if (this.value == null) {
                throw new IllegalStateException("Cannot get config value before config is loaded: " + this.path);
            }
            return this.value;
        }

        public T getDefault() {
            return this.defaultValue;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {

        BooleanValue(String path, boolean defaultValue) {
            super(path, defaultValue, raw -> raw instanceof Boolean, raw -> (Boolean) raw);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {

        DoubleValue(String path, double defaultValue, double min, double max) {
            // A number outside min to max gets the default here, while NeoForge clamps it to the
            // nearer bound when it corrects the config.
            super(path, defaultValue, raw -> raw instanceof Number number && number.doubleValue() >= min && number.doubleValue() <= max,
                    raw -> ((Number) raw).doubleValue());
        }
    }
}
