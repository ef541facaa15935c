// Stand-in for Minecraft's FluidState: the fluid a block holds; the stand-in's blocks hold none.
package net.minecraft.world.level.material;

public class FluidState {

    public static final FluidState EMPTY = new FluidState();
}
