// Stand-in for Minecraft's Level: blocks, block entities and entities of one world, with their tick and redstone signals.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.ticks.BlackholeTickAccess;
import net.minecraft.world.ticks.LevelTickAccess;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.common.world.AuxiliaryLightManager;

public class Level {

    public final boolean isClientSide;

    private final HolderLookup.Provider registries;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private long gameTime;

    protected Level(boolean isClientSide, HolderLookup.Provider registries) {
        this.isClientSide = isClientSide;
        this.registries = registries;
    }

    public HolderLookup.Provider registryAccess() {
        return this.registries;
    }

    public long getGameTime() {
        return this.gameTime;
    }

    /** One game tick: entities first, then the block entities that have a ticker. */
    public void tick() {
        this.gameTime++;
        for (Entity entity : List.copyOf(this.entities)) {
            if (!entity.isRemoved()) {
                entity.tick();
            }
        }
        this.entities.removeIf(Entity::isRemoved);
        for (BlockEntity blockEntity : List.copyOf(this.blockEntities.values())) {
            tickBlockEntity(blockEntity);
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tickBlockEntity(T blockEntity) {
        BlockEntityTicker<T> ticker = (BlockEntityTicker<T>) blockEntity.getBlockState().getTicker(this, blockEntity.getType());
        if (!blockEntity.isRemoved() && ticker != null) {
            ticker.tick(this, blockEntity.getBlockPos(), blockEntity.getBlockState(), blockEntity);
        }
    }

    public BlockState getBlockState(BlockPos pos) {
        return this.blocks.getOrDefault(pos, Block.AIR.defaultBlockState());
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        return this.blockEntities.get(pos);
    }

    public void setBlockEntity(BlockEntity blockEntity) {
        blockEntity.setLevel(this);
        BlockEntity previous = this.blockEntities.put(blockEntity.getBlockPos(), blockEntity);
        if (previous != null && previous != blockEntity) {
            previous.setRemoved();
        }
    }

    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        return setBlock(pos, state, flags, 512);
    }

    /** Places the state; a new block replaces the old block entity with its own, the same block keeps it. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        // The flags and recursion budget are ignored, no neighbours are notified, and true is
        // returned even when the state is unchanged; Minecraft returns false for an unchanged
        // state and updates neighbours when the flags ask it to.
        BlockState old = getBlockState(pos);
        if (state.getBlock() == Block.AIR) {
            this.blocks.remove(pos);
        } else {
            this.blocks.put(pos, state);
        }
        BlockEntity blockEntity = this.blockEntities.get(pos);
        if (old.getBlock() == state.getBlock()) {
            if (blockEntity != null) {
                blockEntity.setBlockState(state);
            }
            return true;
        }
        if (blockEntity != null) {
            removeBlockEntity(pos);
        }
        if (state.getBlock() instanceof EntityBlock entityBlock) {
            BlockEntity created = entityBlock.newBlockEntity(pos, state);
            if (created != null) {
                setBlockEntity(created);
            }
        }
        return true;
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        // Always places air and ignores isMoving, unlike Minecraft, which leaves the position's
        // fluid block in place of the removed block.
        return setBlock(pos, Block.AIR.defaultBlockState(), 3);
    }

    public boolean destroyBlock(BlockPos pos, boolean dropBlock, Entity entity, int recursionLeft) {
        // Only removes the block here: no drops and no break effect, while Minecraft drops the
        // block's items when dropBlock is true and shows the break effect.
        return removeBlock(pos, false);
    }

    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    public boolean isLoaded(BlockPos pos) {
        // Every position counts as loaded here, whereas Minecraft checks that the position is
        // inside the world and its chunk is loaded.
        return true;
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity removed = this.blockEntities.remove(pos);
        if (removed != null) {
            removed.setRemoved();
        }
    }

    /** The stand-in keeps no block light data. */
    public AuxiliaryLightManager getAuxLightManager(ChunkPos pos) {
        return null;
    }

    public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, C context) {
        BlockEntity blockEntity = getBlockEntity(pos);
        // Yields null wherever there is no block entity, unlike NeoForge, whose block capability
        // providers can answer for blocks that have none.
        return blockEntity == null ? null : capability.getCapability(blockEntity, context);
    }

    // ----------------------------------------------------------------- redstone

    public int getSignal(BlockPos pos, Direction direction) {
        // Only the block itself is asked, whereas Minecraft also passes on strong power that a
        // solid block receives from its neighbours.
        return getBlockState(pos).getSignal(this, pos, direction);
    }

    /** The stand-in does not tell strong signals from weak ones. */
    public int getDirectSignal(BlockPos pos, Direction direction) {
        return getSignal(pos, direction);
    }

    public boolean hasNeighborSignal(BlockPos pos) {
        return getBestNeighborSignal(pos) > 0;
    }

    /** The strongest signal that the six neighbours send toward the position. */
    public int getBestNeighborSignal(BlockPos pos) {
        int best = 0;
        for (Direction direction : Direction.values()) {
            best = Math.max(best, getSignal(pos.relative(direction), direction));
        }
        return best;
    }

    public void updateNeighborsAt(BlockPos pos, Block block) {
        for (Direction direction : Direction.values()) {
            neighborChanged(pos.relative(direction), block, pos);
        }
    }

    public void updateNeighborsAtExceptFromFacing(BlockPos pos, Block block, Direction skipSide) {
        for (Direction direction : Direction.values()) {
            if (direction != skipSide) {
                neighborChanged(pos.relative(direction), block, pos);
            }
        }
    }

    public void neighborChanged(BlockPos pos, Block block, BlockPos neighbor) {
        neighborChanged(getBlockState(pos), pos, block, neighbor, false);
    }

    public void neighborChanged(BlockState state, BlockPos pos, Block block, BlockPos neighbor, boolean isMoving) {
        state.handleNeighborChanged(this, pos, block, neighbor, isMoving);
    }

    /** Comparator outputs are not modelled by the stand-in. */
    public void updateNeighbourForOutputSignal(BlockPos pos, Block block) {
    }

    // ------------------------------------------- client sync, ticks, sounds and events: not modelled

    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    public void blockEntityChanged(BlockPos pos) {
    }

    public LevelTickAccess<Block> getBlockTicks() {
        return BlackholeTickAccess.emptyLevelList();
    }

    public LevelTickAccess<Fluid> getFluidTicks() {
        return BlackholeTickAccess.emptyLevelList();
    }

    public void levelEvent(Player player, int type, BlockPos pos, int data) {
    }

    public void destroyBlockProgress(int breakerId, BlockPos pos, int progress) {
    }

    public void gameEvent(Entity entity, Holder<GameEvent> event, Vec3 pos) {
    }

    public void gameEvent(Holder<GameEvent> event, Vec3 pos, GameEvent.Context context) {
    }

    public void playSeededSound(Player player, double x, double y, double z, Holder<SoundEvent> sound,
                                SoundSource source, float volume, float pitch, long seed) {
    }

    public void playSeededSound(Player player, Entity entity, Holder<SoundEvent> sound, SoundSource source,
                                float volume, float pitch, long seed) {
    }

    public void playSound(Player player, double x, double y, double z, SoundEvent sound, SoundSource source,
                          float volume, float pitch) {
    }

    public void playSound(Player player, Entity entity, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    // ------------------------------------------------------------------ entities

    public boolean addFreshEntity(Entity entity) {
        return this.entities.add(entity);
    }

    public Iterable<Entity> getAllEntities() {
        return List.copyOf(this.entities);
    }

    // Queries by box are not modelled: the stand-in's boxes carry no bounds, and nothing asks them.

    public <T extends Entity> List<T> getEntities(EntityTypeTest<Entity, T> type, AABB bounds, Predicate<? super T> filter) {
        return new ArrayList<>();
    }

    public List<Entity> getEntities(Entity except, AABB bounds, Predicate<? super Entity> filter) {
        return new ArrayList<>();
    }

    public <T extends Entity> void getEntities(EntityTypeTest<Entity, T> type, AABB bounds, Predicate<? super T> filter, List<? super T> sink) {
    }

    public <T extends Entity> void getEntities(EntityTypeTest<Entity, T> type, AABB bounds, Predicate<? super T> filter, List<? super T> sink,
                                               int limit) {
    }
}
