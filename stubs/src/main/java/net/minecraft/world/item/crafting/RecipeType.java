// Stand-in for Minecraft's RecipeType: the recipe kind a fuel's burn time is asked for.
package net.minecraft.world.item.crafting;

public interface RecipeType<T> {
}
