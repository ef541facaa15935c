// Stand-in for Simulated's physics assembly: turns a set of blocks in a level into a new physics sub-level.
package dev.simulated_team.simulated.util;

import com.simibubi.create.content.contraptions.Contraption;
import com.simibubi.create.content.contraptions.ControlledContraptionEntity;

import dev.ryanhcode.sable.api.physics.mass.MassData;
import dev.ryanhcode.sable.sublevel.Pose;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaterniond;
import org.joml.Vector3d;

public final class SimAssemblyHelper {

    private SimAssemblyHelper() {
    }

    private record Moved(BlockPos to, BlockState state, CompoundTag nbt) {
    }

    /**
     * Moves the blocks and those of the contraptions they control, each block entity saved and loaded again, into the
     * plot of a new sub-level that stands where the blocks stood.
     */
    public static ServerSubLevel assemble(ServerLevel level, Set<BlockPos> blocks) {
        Set<BlockPos> assembled = new LinkedHashSet<>(blocks);
        disassembleAndAddCreateContraptions(level, blocks, assembled);
        assembled.removeIf(pos -> level.getBlockState(pos).getBlock() == Block.AIR);
        int minX = assembled.stream().mapToInt(BlockPos::getX).min().orElse(0);
        int minY = assembled.stream().mapToInt(BlockPos::getY).min().orElse(0);
        int minZ = assembled.stream().mapToInt(BlockPos::getZ).min().orElse(0);
        BlockPos plot = SubLevelPhysicsSystem.allocatePlot();
        List<Moved> moved = new ArrayList<>();
        for (BlockPos pos : assembled) {
            BlockEntity blockEntity = level.getBlockEntity(pos);
            moved.add(new Moved(plot.offset(pos.getX() - minX, pos.getY() - minY, pos.getZ() - minZ), level.getBlockState(pos),
                blockEntity == null ? null : blockEntity.saveWithFullMetadata(level.registryAccess())));
        }
        assembled.forEach(pos -> level.removeBlock(pos, true));
        Vector3d centreOfMass = new Vector3d();
        for (Moved block : moved) {
            level.setBlock(block.to, block.state, 3);
            BlockEntity blockEntity = block.nbt == null ? null : Contraption.createBlockEntity(block.to, block.state, block.nbt, level.registryAccess());
            if (blockEntity != null) {
                level.setBlockEntity(blockEntity);
            }
            centreOfMass.add(block.to.getX() + 0.5, block.to.getY() + 0.5, block.to.getZ() + 0.5);
        }
        centreOfMass.div(Math.max(1, moved.size()));
        Vector3d inWorld = new Vector3d(centreOfMass).add(minX - plot.getX(), minY - plot.getY(), minZ - plot.getZ());
        ServerSubLevel subLevel = new ServerSubLevel(plot, new Pose(inWorld, new Quaterniond(), new Vector3d(centreOfMass)),
            new MassData(moved.size(), moved.size(), new Vector3d(centreOfMass)));
        SubLevelPhysicsSystem.get(level).add(subLevel);
        return subLevel;
    }

    private static void disassembleAndAddCreateContraptions(ServerLevel level, Set<BlockPos> blocks, Set<BlockPos> assembled) {
        for (Entity entity : level.getAllEntities()) {
            if (entity instanceof ControlledContraptionEntity contraption && !contraption.isRemoved()
                && blocks.stream().anyMatch(contraption::isControlledBy)) {
                contraption.disassemble();
                for (BlockPos local : contraption.getContraption().getBlocks().keySet()) {
                    assembled.add(BlockPos.containing(contraption.toGlobalVector(Vec3.atCenterOf(local), 1.0F)));
                }
            }
        }
    }
}
