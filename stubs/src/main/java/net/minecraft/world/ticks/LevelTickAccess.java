// Stand-in for Minecraft's LevelTickAccess: the scheduled block or fluid ticks of a level.
package net.minecraft.world.ticks;

public interface LevelTickAccess<T> {
}
