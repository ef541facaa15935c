// Stand-in for Simulated's ExtraBlockPos: the position of a block's extra kinetic part, equal to the block's position.
package dev.simulated_team.simulated.util.extra_kinetics;

import net.minecraft.core.BlockPos;

public class ExtraBlockPos extends BlockPos {

    public ExtraBlockPos(BlockPos pos) {
        super(pos.getX(), pos.getY(), pos.getZ());
    }
}
