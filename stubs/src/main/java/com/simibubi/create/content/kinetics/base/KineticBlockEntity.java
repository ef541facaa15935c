// Stand-in for Create's KineticBlockEntity: a block turning about its axis at a speed in rpm, saved with its data.
package com.simibubi.create.content.kinetics.base;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public class KineticBlockEntity extends BlockEntity {

    protected float speed;
    protected boolean overStressed;

    public KineticBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    /** Rpm to degrees per tick. */
    public static float convertToAngular(float speed) {
        return speed * 3 / 10f;
    }

    public float getSpeed() {
        return this.overStressed ? 0 : getTheoreticalSpeed();
    }

    public float getTheoreticalSpeed() {
        return this.speed;
    }

    public float getGeneratedSpeed() {
        return 0;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    /** The axis the block turns about: its own axis, or the axis of its facing. */
    public Direction.Axis getAxis() {
        BlockState state = getBlockState();
        return state.hasProperty(BlockStateProperties.AXIS) ? state.getValue(BlockStateProperties.AXIS)
            : state.hasProperty(BlockStateProperties.FACING) ? state.getValue(BlockStateProperties.FACING).getAxis() : null;
    }

    /** The speed ratio this block gives the target by a rule of its own, or 0 to leave it to the shafts. */
    public float propagateRotationTo(KineticBlockEntity target) {
        return 0;
    }

    /**
     * This is empty here; Create's tick also checks the source and runs effects.
     */
    public void tick() {
    }

    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        // Only the speed is saved here; Create also saves its source and network data.
        tag.putFloat("Speed", this.speed);
    }

    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        this.speed = tag.getFloat("Speed");
    }

    /** Data from the server's sync packet, read as a client packet. */
    public void handleUpdateTag(CompoundTag tag, HolderLookup.Provider registries) {
        read(tag, registries, true);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        write(tag, registries, false);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        read(tag, registries, false);
    }
}
