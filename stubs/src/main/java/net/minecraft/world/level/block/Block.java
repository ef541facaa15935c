// Stand-in for Minecraft's Block: a kind of block with its default state and redstone hooks.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class Block {

    public static final Block AIR = new Block(Map.of());

    private final BlockState defaultState;

    public Block(Map<Property<?>, Object> defaults) {
        this.defaultState = new BlockState(this, Map.copyOf(defaults));
    }

    public BlockState defaultBlockState() {
        return this.defaultState;
    }

    /** The signal this block sends toward the block on the given side. */
    public int getSignal(BlockState state, Level level, BlockPos pos, Direction direction) {
        return 0;
    }

    public void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos, boolean movedByPiston) {
    }

    @Override
    public String toString() {
        // Class name only; Minecraft's shows the block id.
        return getClass().getSimpleName();
    }
}
