// Stand-in for Create's ContraptionWorld: a level whose blocks are those of a contraption, beside the level it moves in.
package com.simibubi.create.content.contraptions;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate.StructureBlockInfo;

public class ContraptionWorld extends Level {

    protected final Level level;
    private final Contraption contraption;

    public ContraptionWorld(Level level, Contraption contraption) {
        super(level.isClientSide, level.registryAccess());
        this.level = level;
        this.contraption = contraption;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        StructureBlockInfo info = this.contraption.getBlocks().get(pos);
        return info == null ? Block.AIR.defaultBlockState() : info.state();
    }

    @Override
    public long getGameTime() {
        return this.level.getGameTime();
    }
}
