// Stand-in for Minecraft's EntityTypeTest: the entity type an entity query asks for.
package net.minecraft.world.level.entity;

public interface EntityTypeTest<B, T extends B> {
}
