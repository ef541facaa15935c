// Stand-in for Aeronautics' BasePropellerBlockEntity: a kinetic propeller whose spin gives thrust and airflow along its facing.
package dev.eriksonn.aeronautics.content.blocks.propeller.small;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import dev.ryanhcode.sable.api.block.BlockEntitySubLevelActor;
import dev.ryanhcode.sable.api.block.propeller.BlockEntityPropeller;
import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

import org.joml.Vector3d;

public class BasePropellerBlockEntity extends KineticBlockEntity implements BlockEntityPropeller, BlockEntitySubLevelActor {

    public static final BlockEntityType<BasePropellerBlockEntity> TYPE = BlockEntityType.register("aeronautics:propeller", BasePropellerBlockEntity::new);

    /** Thrust and airflow for each degree per tick of spin. */
    private static final double THRUST_PER_SPIN = 0.5;
    private static final double AIRFLOW_PER_SPIN = 0.25;

    /** Spin in degrees per tick. */
    public float rotationSpeed;
    private float angle;
    private float previousAngle;

    public BasePropellerBlockEntity(BlockPos pos, BlockState state) {
        super(TYPE, pos, state);
    }

    public float getAngle() {
        return this.angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public void setPreviousAngle(float previousAngle) {
        this.previousAngle = previousAngle;
    }

    @Override
    public boolean isActive() {
        return Math.abs(this.rotationSpeed) > 0.01F;
    }

    @Override
    public double getThrust() {
        return this.rotationSpeed * THRUST_PER_SPIN;
    }

    @Override
    public double getAirflow() {
        return this.rotationSpeed * AIRFLOW_PER_SPIN;
    }

    @Override
    public Direction getBlockDirection() {
        return getBlockState().getValue(BlockStateProperties.FACING);
    }

    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        tag.putFloat("RotationSpeed", this.rotationSpeed);
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        this.rotationSpeed = tag.getFloat("RotationSpeed");
    }

    /** Applies the scaled thrust along the facing at the block's centre, through the sub-level's force group. */
    @Override
    public void sable$physicsTick(ServerSubLevel subLevel, RigidBodyHandle handle, double timeStep) {
        if (!isActive()) {
            return;
        }
        Direction facing = getBlockDirection();
        Vector3d impulse = new Vector3d(facing.getStepX(), facing.getStepY(), facing.getStepZ()).mul(getScaledThrust() * timeStep);
        BlockPos pos = getBlockPos();
        subLevel.getForceGroup().applyAndRecordPointForce(new Vector3d(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5), impulse);
    }
}
