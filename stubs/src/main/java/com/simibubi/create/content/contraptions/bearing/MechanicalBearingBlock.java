// Stand-in for Create's MechanicalBearingBlock: a bearing facing the blocks it turns, ticked on the server.
package com.simibubi.create.content.contraptions.bearing;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public class MechanicalBearingBlock extends Block implements EntityBlock {

    public MechanicalBearingBlock() {
        super(Map.of(BlockStateProperties.FACING, Direction.UP));
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new MechanicalBearingBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Ticks only on the server; Create ticks its bearing on the client too, where it smooths
        // the angle it shows.
        return level.isClientSide ? null : (tickLevel, pos, tickState, blockEntity) -> ((MechanicalBearingBlockEntity) blockEntity).tick();
    }
}
