// Stand-in for FML's ModList: the ids of the mods that the loader found.
package net.neoforged.fml;

import java.util.Set;

public final class ModList {

    private static ModList instance;

    private final Set<String> modIds;

    private ModList(Set<String> modIds) {
        this.modIds = Set.copyOf(modIds);
    }

    public static ModList get() {
        if (instance == null) {
            instance = new ModList(net.neoforged.fml.loading.ModLoader.findMods().keySet());
        }
        return instance;
    }

    public boolean isLoaded(String modId) {
        return this.modIds.contains(modId);
    }
}
