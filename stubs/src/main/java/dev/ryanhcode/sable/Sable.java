// Stand-in for Sable's entry point: HELPER finds the sub-level whose plot holds a thing, and the velocity of a point on it.
package dev.ryanhcode.sable;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3d;
import org.joml.Vector3dc;

public final class Sable {

    public static final Helper HELPER = new Helper();

    private Sable() {
    }

    public static final class Helper {

        public SubLevel getContaining(Entity entity) {
            return getContaining(entity.level(), entity.position());
        }

        public SubLevel getContaining(BlockEntity blockEntity) {
            return blockEntity.getLevel() == null ? null : getContaining(blockEntity.getLevel(), blockEntity.getBlockPos());
        }

        public SubLevel getContaining(Level level, BlockPos pos) {
            return getContaining(level, Vec3.atCenterOf(pos));
        }

        public SubLevel getContaining(Level level, Vec3 pos) {
            for (ServerSubLevel subLevel : SubLevelPhysicsSystem.subLevelsOf(level)) {
                if (!subLevel.isRemoved() && subLevel.plotContains(pos.x, pos.z)) {
                    return subLevel;
                }
            }
            return null;
        }

        /** Velocity of a plot point: the body's linear velocity plus its angular velocity crossed with the point's world offset from the centre of mass. */
        public Vector3d getVelocity(Level level, SubLevel subLevel, Vector3dc plotPoint, Vector3d dest) {
            ServerSubLevel body = (ServerSubLevel) subLevel;
            Vector3d offset = subLevel.logicalPose().transformPosition(new Vector3d(plotPoint))
                .sub(subLevel.logicalPose().transformPosition(new Vector3d(body.getMassData().centreOfMass())));
            return body.getHandle().angularVelocity().cross(offset, dest).add(body.getHandle().linearVelocity());
        }
    }
}
