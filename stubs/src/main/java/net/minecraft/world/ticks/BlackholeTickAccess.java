// Stand-in for Minecraft's BlackholeTickAccess: scheduled ticks that are dropped.
package net.minecraft.world.ticks;

public final class BlackholeTickAccess {

    private static final LevelTickAccess<Object> EMPTY = new LevelTickAccess<>() {
    };

    private BlackholeTickAccess() {
    }

    @SuppressWarnings("unchecked")
    public static <T> LevelTickAccess<T> emptyLevelList() {
        return (LevelTickAccess<T>) EMPTY;
    }
}
