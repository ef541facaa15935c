// Stand-in for Create's AbstractContraptionEntity: the entity that carries a contraption, turned about its anchor.
package com.simibubi.create.content.contraptions;

import dev.ryanhcode.sable.api.sublevel.KinematicContraption;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate.StructureBlockInfo;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaterniondc;
import org.joml.Vector3d;

/** Implements Sable's KinematicContraption, as Sable's compatibility makes every contraption entity do in the game. */
public abstract class AbstractContraptionEntity extends Entity implements KinematicContraption {

    protected final Contraption contraption;

    protected AbstractContraptionEntity(EntityType type, Level level, Contraption contraption, Vec3 anchor) {
        super(type, level, anchor);
        this.contraption = contraption;
    }

    public Contraption getContraption() {
        return this.contraption;
    }

    public Vec3 getAnchorVec() {
        return this.position;
    }

    public Vec3 getPrevAnchorVec() {
        return this.previousPosition;
    }

    /** A contraption-local point in the level: turned about the centre of the anchor block, then moved to the anchor. */
    public Vec3 toGlobalVector(Vec3 localVec, float partialTicks) {
        Vector3d turned = sable$getOrientation(partialTicks).transform(new Vector3d(localVec.x - 0.5, localVec.y - 0.5, localVec.z - 0.5));
        Vec3 anchor = getPrevAnchorVec().lerp(getAnchorVec(), partialTicks);
        return new Vec3(turned.x + 0.5 + anchor.x, turned.y + 0.5 + anchor.y, turned.z + 0.5 + anchor.z);
    }

    public void setBlock(BlockPos localPos, StructureBlockInfo info) {
        this.contraption.getBlocks().put(localPos, info);
    }

    @Override
    public void tick() {
        super.tick();
        tickContraption();
    }

    protected abstract void tickContraption();

    /** Places the blocks back in the level where they stand now, turned with their data, and removes the entity. */
    public void disassemble() {
        if (isRemoved()) {
            return;
        }
        discard();
        this.contraption.getStorage().writeBack(this.contraption, BlockPos.containing(getAnchorVec()), level().registryAccess());
        Quaterniondc rotation = sable$getOrientation(1.0);
        for (StructureBlockInfo info : this.contraption.getBlocks().values()) {
            BlockPos pos = BlockPos.containing(toGlobalVector(Vec3.atCenterOf(info.pos()), 1.0F));
            BlockState state = turn(info.state(), rotation);
            level().setBlock(pos, state, 3);
            BlockEntity blockEntity = info.nbt() == null ? null : Contraption.createBlockEntity(pos, state, info.nbt(), level().registryAccess());
            if (blockEntity != null) {
                level().setBlockEntity(blockEntity);
            }
        }
    }

    private static BlockState turn(BlockState state, Quaterniondc rotation) {
        if (state.hasProperty(BlockStateProperties.FACING)) {
            state = state.setValue(BlockStateProperties.FACING, turn(state.getValue(BlockStateProperties.FACING), rotation));
        }
        if (state.hasProperty(BlockStateProperties.AXIS)) {
            Direction along = switch (state.getValue(BlockStateProperties.AXIS)) {
                case X -> Direction.EAST;
                case Y -> Direction.UP;
                case Z -> Direction.SOUTH;
            };
            state = state.setValue(BlockStateProperties.AXIS, turn(along, rotation).getAxis());
        }
        return state;
    }

    private static Direction turn(Direction direction, Quaterniondc rotation) {
        Vector3d turned = rotation.transform(new Vector3d(direction.getStepX(), direction.getStepY(), direction.getStepZ()));
        for (Direction candidate : Direction.values()) {
            if (turned.distance(candidate.getStepX(), candidate.getStepY(), candidate.getStepZ()) < 0.5) {
                return candidate;
            }
        }
        return direction;
    }
}
