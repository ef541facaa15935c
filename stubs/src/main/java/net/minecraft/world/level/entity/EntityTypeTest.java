// Stand-in for Minecraft's EntityTypeTest: narrows an entity to the type a query asks for.
package net.minecraft.world.level.entity;

public interface EntityTypeTest<B, T extends B> {

    T tryCast(B entity);
}
