// Stand-in for Create's ControlledContraptionEntity: a contraption turned about one axis by the block at its controller.
package com.simibubi.create.content.contraptions;

import com.simibubi.create.content.contraptions.bearing.MechanicalBearingBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaterniond;
import org.joml.Quaterniondc;

public class ControlledContraptionEntity extends AbstractContraptionEntity {

    public static final EntityType TYPE = new EntityType(ResourceLocation.parse("create:controlled_contraption"));

    private final BlockPos controllerPos;
    private final Direction.Axis rotationAxis;
    private float angle;
    private float prevAngle;

    public ControlledContraptionEntity(Level level, Contraption contraption, BlockPos controllerPos, BlockPos anchor,
                                       Direction.Axis rotationAxis) {
        super(TYPE, level, contraption, new Vec3(anchor.getX(), anchor.getY(), anchor.getZ()));
        this.controllerPos = controllerPos;
        this.rotationAxis = rotationAxis;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public boolean isControlledBy(BlockPos pos) {
        return this.controllerPos.equals(pos);
    }

    /** The turn about the rotation axis, between last tick's angle and this tick's. */
    @Override
    public Quaterniondc sable$getOrientation(double partialTick) {
        double degrees = this.prevAngle + (this.angle - this.prevAngle) * partialTick;
        return new Quaterniond().rotateAxis(Math.toRadians(degrees), this.rotationAxis == Direction.Axis.X ? 1 : 0,
            this.rotationAxis == Direction.Axis.Y ? 1 : 0, this.rotationAxis == Direction.Axis.Z ? 1 : 0);
    }

    @Override
    protected void tickContraption() {
        this.prevAngle = this.angle;
        // Only a mechanical bearing counts as controller here; in Create, pistons, pulleys and
        // other controllers also drive this entity.
        if (!(level().getBlockEntity(this.controllerPos) instanceof MechanicalBearingBlockEntity)) {
            disassemble();
        }
    }

    /** Snaps to the nearest quarter turn, places the blocks and stops the controller. */
    @Override
    public void disassemble() {
        this.angle = Math.round(this.angle / 90F) * 90F;
        this.prevAngle = this.angle;
        super.disassemble();
        if (level().getBlockEntity(this.controllerPos) instanceof MechanicalBearingBlockEntity bearing) {
            bearing.attach(null);
        }
    }
}
