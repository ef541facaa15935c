// Stand-in for Create's GeneratingKineticBlockEntity: a kinetic block that is a source of rotation.
package com.simibubi.create.content.kinetics.base;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * There is no generation logic here, unlike Create.
 */
public abstract class GeneratingKineticBlockEntity extends KineticBlockEntity {

    protected GeneratingKineticBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }
}
