// Stand-in for Minecraft's ChunkPos: only named by the auxiliary light lookup.
package net.minecraft.world.level;

public class ChunkPos {
}
