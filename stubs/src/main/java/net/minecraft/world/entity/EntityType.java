// Stand-in for Minecraft's EntityType: the registered kind of an entity.
package net.minecraft.world.entity;

import net.minecraft.resources.ResourceLocation;

public record EntityType(ResourceLocation id) {

    public String toShortString() {
        return this.id.getPath();
    }
}
