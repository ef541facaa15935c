// Stand-in for Minecraft's Fluid: a kind of fluid, such as a fuel.
package net.minecraft.world.level.material;

public class Fluid {
}
