/*
 * Builds a NeoForge config spec once in a static initializer and exposes each value through a
 * static accessor that returns a fixed default while the spec is not yet loaded. Before loading,
 * every boolean accessor except diagnostics returns true, diagnostics returns false and the thrust
 * multiplier returns 1.0, which match the defaults given to the builder. The isExcluded method
 * checks a block entity type id against the exclusion list, by exact id or by a whole-namespace
 * wildcard.
 */
package zalvario;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Config for the contraption-thrust bridge. Returns defaults before the spec
 * is loaded.
 */
public final class CompatConfig {

    /**
     * Assigned last in the static block, after every value has been defined on the builder;
     * accessors read the values only once this spec reports it is loaded.
     */
    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.BooleanValue ENABLED;
    public static final ModConfigSpec.BooleanValue TICK_BLOCK_ENTITIES;
    public static final ModConfigSpec.DoubleValue THRUST_MULTIPLIER;
    public static final ModConfigSpec.BooleanValue THRUSTER_EFFECTS;
    public static final ModConfigSpec.BooleanValue DIAGNOSTICS;
    public static final ModConfigSpec.BooleanValue SUPPLY_RESOURCES;
    public static final ModConfigSpec.BooleanValue SUPPLY_FROM_BEARING;
    /**
     * Each element is checked only for being a String; the supplier returning an empty string is
     * the default for a newly added element.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> EXCLUDED;

    static {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();
        ENABLED = b.comment("Enable thrust from thrusters/propellers on Create contraptions that sit on a Sable physics sub-level.")
                .define("enabled", true);
        TICK_BLOCK_ENTITIES = b.comment("Tick non-kinetic thruster block entities on contraptions (fuel use, startup, redstone response).")
                .define("tickBlockEntities", true);
        THRUST_MULTIPLIER = b.comment("Multiplier for thrust produced by thrusters/propellers on contraptions (1.0 = same as when placed directly on the ship).")
                .defineInRange("thrustMultiplier", 1.0, 0.0, 100.0);
        THRUSTER_EFFECTS = b.comment("Show flame and smoke particles from thrusters on contraptions while they produce thrust.")
                .define("thrusterEffects", true);
        DIAGNOSTICS = b.comment("Log thrust diagnostics for contraptions on physics sub-levels every 5 seconds.")
                .define("diagnostics", false);
        SUPPLY_RESOURCES = b.comment("Feed fuel / solid fuel / FE to thrusters on contraptions from tanks, chests and batteries mounted on the contraption.")
                .define("supplyResources", true);
        SUPPLY_FROM_BEARING = b.comment("Also feed them from tanks, chests and batteries placed next to the bearing on the ship side.")
                .define("supplyFromBearing", true);
        // The list may be empty, in which case isExcluded rejects nothing except a null id.
        EXCLUDED = b.comment("Block entity type IDs that are never simulated on contraptions. 'namespace:*' matches a whole mod.")
                .defineListAllowEmpty("excludedBlockEntities",
                        List.of("simulated:*", "aeronautics:mounted_potato_cannon"),
                        () -> "", o -> o instanceof String);
        // Must follow all define calls, because the builder only includes values defined before
        // build.
        SPEC = b.build();
    }

    private CompatConfig() {
    }

    public static boolean enabled() {
        // When not loaded, short-circuits to true without touching ENABLED, so callers work before
        // the config file is read.
        return !SPEC.isLoaded() || ENABLED.get();
    }

    public static boolean tickBlockEntities() {
        return !SPEC.isLoaded() || TICK_BLOCK_ENTITIES.get();
    }

    public static double thrustMultiplier() {
        return SPEC.isLoaded() ? THRUST_MULTIPLIER.get() : 1.0;
    }

    public static boolean thrusterEffects() {
        return !SPEC.isLoaded() || THRUSTER_EFFECTS.get();
    }

    public static boolean diagnostics() {
        // Inverse fallback to the others: stays false until the spec is loaded and the option is
        // set.
        return SPEC.isLoaded() && DIAGNOSTICS.get();
    }

    public static boolean supplyResources() {
        return !SPEC.isLoaded() || SUPPLY_RESOURCES.get();
    }

    public static boolean supplyFromBearing() {
        return !SPEC.isLoaded() || SUPPLY_FROM_BEARING.get();
    }

    /** @return true if the given block entity type id is excluded from simulation. */
    public static boolean isExcluded(ResourceLocation id) {
        // A null id counts as excluded, so a block entity whose type has no id is never simulated.
        if (id == null) {
            return true;
        }
        // Before loading, the declared default list is used, so the built-in exclusions apply from
        // the start.
        List<? extends String> excluded = SPEC.isLoaded() ? EXCLUDED.get() : EXCLUDED.getDefault();
        String full = id.toString();
        // For the id simulated:foo, full is "simulated:foo" and namespaceWildcard is
        // "simulated:*", which equals a default entry, so it is excluded; only the exact id or
        // "namespace:*" match, other patterns are compared literally.
        String namespaceWildcard = id.getNamespace() + ":*";
        for (String entry : excluded) {
            if (entry.equals(full) || entry.equals(namespaceWildcard)) {
                return true;
            }
        }
        return false;
    }
}
