// Stand-in for Minecraft's BlockStateProperties: the shared state properties that are used.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

public final class BlockStateProperties {

    public static final Property<Boolean> POWERED = new Property<>("powered");
    public static final Property<Boolean> LIT = new Property<>("lit");
    public static final Property<Direction> FACING = new Property<>("facing");
    public static final Property<Direction.Axis> AXIS = new Property<>("axis");

    private BlockStateProperties() {
    }
}
