// Stand-in for Create's MechanicalBearingBlockEntity: assembles the blocks in front into a contraption and turns it at its speed.
package com.simibubi.create.content.contraptions.bearing;

import com.simibubi.create.content.contraptions.Contraption;
import com.simibubi.create.content.contraptions.ControlledContraptionEntity;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public class MechanicalBearingBlockEntity extends KineticBlockEntity {

    public static final BlockEntityType<MechanicalBearingBlockEntity> TYPE = BlockEntityType.register("create:mechanical_bearing", MechanicalBearingBlockEntity::new);

    protected boolean running;
    protected boolean assembleNextTick;
    protected float angle;
    protected ControlledContraptionEntity movedContraption;

    public MechanicalBearingBlockEntity(BlockPos pos, BlockState state) {
        super(TYPE, pos, state);
    }

    public boolean isRunning() {
        return this.running;
    }

    /** Asks for assembly on the next tick, as a player's click does. */
    public void startAssembly() {
        this.assembleNextTick = true;
    }

    @Override
    public void tick() {
        super.tick();
        if (this.level == null || this.level.isClientSide) {
            return;
        }
        if (this.assembleNextTick) {
            this.assembleNextTick = false;
            assemble();
        }
        if (this.running && this.movedContraption != null) {
            // The angle grows here without wrapping, while Create keeps the bearing's angle within
            // one full turn.
            this.angle += convertToAngular(getSpeed());
            this.movedContraption.setAngle(this.angle);
        }
    }

    private void assemble() {
        Direction facing = getBlockState().getValue(BlockStateProperties.FACING);
        BlockPos anchor = getBlockPos().relative(facing);
        Contraption contraption = Contraption.assemble(this.level, anchor, getBlockPos());
        if (contraption == null) {
            return;
        }
        ControlledContraptionEntity entity = new ControlledContraptionEntity(this.level, contraption, getBlockPos(), anchor, facing.getAxis());
        this.level.addFreshEntity(entity);
        attach(entity);
    }

    /** Takes the contraption it turns, from angle 0; null when its contraption was disassembled, which stops it. */
    public void attach(ControlledContraptionEntity contraption) {
        this.movedContraption = contraption;
        this.running = contraption != null;
        this.angle = 0;
    }

    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        tag.putBoolean("Running", this.running);
        tag.putFloat("Angle", this.angle);
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        this.running = tag.getBoolean("Running");
        this.angle = tag.getFloat("Angle");
    }
}
