// Stand-in for Create's RedstoneLinkBlock: a link that transmits or, as a receiver, is powered by its network.
package com.simibubi.create.content.redstone.link;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;

public class RedstoneLinkBlock extends Block implements EntityBlock {

    public static final Property<Boolean> RECEIVER = new Property<>("receiver");
    public static final Property<Boolean> POWERED = BlockStateProperties.POWERED;

    public RedstoneLinkBlock() {
        // Only the receiver and powered properties are defined here; Create's link block also has
        // a facing for the side it is placed on.
        super(Map.of(RECEIVER, false, POWERED, false));
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new RedstoneLinkBlockEntity(pos, state);
    }
}
