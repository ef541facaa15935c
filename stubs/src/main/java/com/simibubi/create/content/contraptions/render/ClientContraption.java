// Stand-in for Create's ClientContraption: the block entities a client renders for a contraption, made from its blocks.
package com.simibubi.create.content.contraptions.render;

import com.simibubi.create.content.contraptions.Contraption;
import com.simibubi.create.content.contraptions.ContraptionWorld;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate.StructureBlockInfo;

public class ClientContraption {

    public final List<BlockEntity> renderedBlockEntityView = new ArrayList<>();

    public ClientContraption(Contraption contraption) {
        Level world = new ContraptionWorld(Minecraft.getInstance().level, contraption);
        for (StructureBlockInfo info : contraption.getBlocks().values()) {
            BlockEntity blockEntity = Contraption.createBlockEntity(info.pos(), info.state(), info.nbt(), world.registryAccess());
            if (blockEntity != null) {
                world.setBlockEntity(blockEntity);
                this.renderedBlockEntityView.add(blockEntity);
            }
        }
    }
}
