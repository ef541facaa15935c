// Stand-in for Sable's BlockEntityPropeller: a propeller's thrust and airflow, scaled by its motion through the air and the air pressure.
package dev.ryanhcode.sable.api.block.propeller;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.physics.config.dimension_physics.DimensionPhysicsData;
import dev.ryanhcode.sable.sublevel.SubLevel;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.joml.Vector3d;

public interface BlockEntityPropeller {

    boolean isActive();

    double getThrust();

    double getAirflow();

    Direction getBlockDirection();

    /** The share of the airflow left once the block's velocity along its facing is added, from 0 to 1; 1 off a sub-level. */
    default double getAirflowScaling() {
        BlockEntity blockEntity = (BlockEntity) this;
        SubLevel subLevel = Sable.HELPER.getContaining(blockEntity);
        double airflow = getAirflow();
        if (subLevel == null || Math.abs(airflow) <= 0.001) {
            return 1.0;
        }
        Vector3d velocity = Sable.HELPER.getVelocity(blockEntity.getLevel(), subLevel, centre(blockEntity.getBlockPos()), new Vector3d());
        Direction facing = getBlockDirection();
        Vector3d worldFacing = subLevel.logicalPose().transformNormal(new Vector3d(facing.getStepX(), facing.getStepY(), facing.getStepZ()));
        return Math.clamp((airflow + velocity.dot(worldFacing)) / airflow, 0.0, 1.0);
    }

    /** Thrust along the facing, negative as it pushes away from where the air goes. */
    default double getScaledThrust() {
        BlockEntity blockEntity = (BlockEntity) this;
        Vector3d position = centre(blockEntity.getBlockPos());
        SubLevel subLevel = Sable.HELPER.getContaining(blockEntity);
        if (subLevel != null) {
            subLevel.logicalPose().transformPosition(position);
        }
        return -getThrust() * getAirflowScaling() * DimensionPhysicsData.getAirPressure(blockEntity.getLevel(), position);
    }

    private static Vector3d centre(BlockPos pos) {
        return new Vector3d(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5);
    }
}
