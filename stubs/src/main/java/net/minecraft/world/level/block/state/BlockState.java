// Stand-in for Minecraft's BlockState: a block with the values of its properties, equal by both.
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;

public record BlockState(Block getBlock, Map<Property<?>, Object> values) {

    public boolean hasProperty(Property<?> property) {
        return this.values.containsKey(property);
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Property<T> property) {
        if (!hasProperty(property)) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + this.getBlock);
        }
        return (T) this.values.get(property);
    }

    public <T> BlockState setValue(Property<T> property, T value) {
        getValue(property);
        Map<Property<?>, Object> changed = new HashMap<>(this.values);
        // Any value is accepted, whereas Minecraft rejects a value outside the property's allowed
        // values.
        changed.put(property, value);
        return new BlockState(this.getBlock, Map.copyOf(changed));
    }

    public FluidState getFluidState() {
        // Always empty in this stub, unlike Minecraft, where water blocks and waterlogged blocks
        // report their fluid.
        return FluidState.EMPTY;
    }

    public int getSignal(Level level, BlockPos pos, Direction direction) {
        return this.getBlock.getSignal(this, level, pos, direction);
    }

    public void handleNeighborChanged(Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos, boolean movedByPiston) {
        this.getBlock.neighborChanged(this, level, pos, neighborBlock, neighborPos, movedByPiston);
    }

    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockEntityType<T> type) {
        return this.getBlock instanceof EntityBlock entityBlock ? entityBlock.getTicker(level, this, type) : null;
    }
}
