// Stand-in for Aeronautics' propeller block: a facing block whose block entity is a propeller.
package dev.eriksonn.aeronautics.content.blocks.propeller.small;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public class PropellerBlock extends Block implements EntityBlock {

    public PropellerBlock() {
        super(Map.of(BlockStateProperties.FACING, Direction.DOWN));
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new BasePropellerBlockEntity(pos, state);
    }
}
