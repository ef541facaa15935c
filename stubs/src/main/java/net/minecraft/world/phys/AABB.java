// Stand-in for Minecraft's AABB: an axis-aligned box that entity queries search.
package net.minecraft.world.phys;

public class AABB {
}
