// Stand-in for Minecraft's ClientLevel: the client's copy of a level and the entities it renders.
package net.minecraft.client.multiplayer;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {

    public ClientLevel(HolderLookup.Provider registries) {
        super(true, registries);
    }

    public Iterable<Entity> entitiesForRendering() {
        java.util.List<Entity> shown = new java.util.ArrayList<>();
        getAllEntities().forEach(entity -> {
            if (!entity.isRemoved()) {
                shown.add(entity);
            }
        });
        return shown;
    }
}
