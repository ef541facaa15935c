// Stand-in for Simulated's AnalogTransmissionBlock: a shaft block powered by redstone, with an axis.
package dev.simulated_team.simulated.content.blocks.analog_transmission;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;

public class AnalogTransmissionBlock extends Block implements EntityBlock {

    public static final Property<Boolean> POWERED = BlockStateProperties.POWERED;

    public AnalogTransmissionBlock() {
        super(Map.of(POWERED, false, BlockStateProperties.AXIS, Direction.Axis.X));
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new AnalogTransmissionBlockEntity(pos, state);
    }
}
