// Stand-in for FML's ModContainer: one loaded mod and the configs it registered.
package net.neoforged.fml;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModContainer {

    private final String modId;
    private final List<Registered> configs = new ArrayList<>();

    public ModContainer(String modId) {
        this.modId = modId;
    }

    public void registerConfig(ModConfig.Type type, ModConfigSpec spec) {
        this.configs.add(new Registered(type, spec, this.modId + "-" + type.extension() + ".toml"));
    }

    public List<Registered> getConfigs() {
        return this.configs;
    }

    /** A registered config and the file name it is read from in the config folder. */
    public record Registered(ModConfig.Type type, ModConfigSpec spec, String fileName) {
    }
}
