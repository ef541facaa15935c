// Stand-in for Create's Contraption: blocks moved together, by their position from the anchor, with their mounted storage.
package com.simibubi.create.content.contraptions;

import com.simibubi.create.content.contraptions.render.ClientContraption;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate.StructureBlockInfo;

public class Contraption {

    private final Map<BlockPos, StructureBlockInfo> blocks = new LinkedHashMap<>();
    private final MountedStorageManager storage = new MountedStorageManager();
    private ClientContraption clientContraption;

    /**
     * Takes the blocks connected to the anchor, never through the controller, out of the level with their saved data;
     * null when the anchor is air.
     */
    public static Contraption assemble(Level level, BlockPos anchor, BlockPos controller) {
        if (level.getBlockState(anchor).getBlock() == Block.AIR) {
            return null;
        }
        Contraption contraption = new Contraption();
        Set<BlockPos> seen = new HashSet<>(Set.of(anchor, controller));
        Deque<BlockPos> queue = new ArrayDeque<>(Set.of(anchor));
        while (!queue.isEmpty()) {
            BlockPos pos = queue.poll();
            BlockPos local = pos.offset(-anchor.getX(), -anchor.getY(), -anchor.getZ());
            BlockEntity blockEntity = level.getBlockEntity(pos);
            CompoundTag nbt = blockEntity == null ? null : blockEntity.saveWithFullMetadata(level.registryAccess());
            contraption.blocks.put(local, new StructureBlockInfo(local, level.getBlockState(pos), nbt));
            if (blockEntity != null) {
                contraption.storage.mount(blockEntity);
            }
            for (Direction direction : Direction.values()) {
                BlockPos next = pos.relative(direction);
                // Every non-air neighbour is taken, however it touches, with no glue, movement
                // checks or block limit; Create only pulls in blocks that are glued, on chassis or
                // attached to the anchor, and refuses a structure over its configured size.
                if (seen.add(next) && level.getBlockState(next).getBlock() != Block.AIR) {
                    queue.add(next);
                }
            }
        }
        for (BlockPos local : contraption.blocks.keySet()) {
            level.removeBlock(local.offset(anchor.getX(), anchor.getY(), anchor.getZ()), true);
        }
        return contraption;
    }

    /** The block entity for a block info at a position: loaded from its saved data, or made new. */
    public static BlockEntity createBlockEntity(BlockPos pos, BlockState state, CompoundTag nbt, HolderLookup.Provider registries) {
        if (nbt != null && nbt.contains("id")) {
            return BlockEntity.loadStatic(pos, state, nbt, registries);
        }
        return state.getBlock() instanceof EntityBlock entityBlock ? entityBlock.newBlockEntity(pos, state) : null;
    }

    public Map<BlockPos, StructureBlockInfo> getBlocks() {
        return this.blocks;
    }

    public MountedStorageManager getStorage() {
        return this.storage;
    }

    public ClientContraption getOrCreateClientContraptionLazy() {
        if (this.clientContraption == null) {
            this.clientContraption = new ClientContraption(this);
        }
        return this.clientContraption;
    }
}
