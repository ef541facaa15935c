/*
 * Wraps a contraption's world so that the contraption's own block-entity lookups, block placements
 * and redstone reads go to a ContraptionActors owner instead of the real level. Everything else
 * that would have side effects is cut off. Removal and destruction fail, and neighbour updates,
 * block-update notifications, level and game events and sounds do nothing. Scheduled ticks land in
 * an empty tick list, and entity spawning and queries see no entities. The real level and the
 * owner stay reachable, which lets DimensionPhysicsDataMixin answer air pressure from the real
 * dimension at the owner-converted world position.
 */
package zalvario;

import com.simibubi.create.content.contraptions.Contraption;
import com.simibubi.create.content.contraptions.ContraptionWorld;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.ticks.BlackholeTickAccess;
import net.minecraft.world.ticks.LevelTickAccess;
import net.neoforged.neoforge.common.world.AuxiliaryLightManager;

public class VirtualContraptionLevel extends ContraptionWorld {

	/**
	 * Source of the virtual block entities, placements and link receivers this level answers from.
	 */
	private final ContraptionActors owner;

	public VirtualContraptionLevel(Level level, Contraption contraption, ContraptionActors owner) {
		super(level, contraption);
		this.owner = owner;
	}

	/**
	 * Returns the level held by ContraptionWorld, the one given to the constructor, not this
	 * wrapper.
	 */
	public Level realLevel() {
		return level;
	}

	public ContraptionActors owner() {
		return owner;
	}

	/**
	 * Block entities come only from the owner, so a lookup never falls through to the real world's
	 * block entities.
	 */
	@Override
	public BlockEntity getBlockEntity(BlockPos pos) {
		return owner.getBlockEntity(pos);
	}

	@Override
	public boolean setBlock(BlockPos pos, BlockState state, int flags) {
		// Flags are ignored; the owner's setVirtualBlock alone decides whether the placement
		// counts as done.
		return owner.setVirtualBlock(pos, state);
	}

	@Override
	public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
		// Same as the three-argument overload; the recursion depth is ignored as well.
		return owner.setVirtualBlock(pos, state);
	}

	/**
	 * Reports failure and changes nothing, so actors cannot clear blocks through this level.
	 */
	@Override
	public boolean removeBlock(BlockPos pos, boolean isMoving) {
		return false;
	}

	/**
	 * Destruction likewise always fails, with no drops and no effect on the real level.
	 */
	@Override
	public boolean destroyBlock(BlockPos pos, boolean dropBlock, Entity entity, int recursionLeft) {
		return false;
	}

	@Override
	public FluidState getFluidState(BlockPos pos) {
		// Taken from the block state at pos, so a waterlogged virtual block reports its water.
		return getBlockState(pos).getFluidState();
	}

	@Override
	public boolean isLoaded(BlockPos pos) {
		// Every position counts as loaded, so callers that check loading before reading never skip
		// a position.
		return true;
	}

	@Override
	public void removeBlockEntity(BlockPos pos) {
	}

	@Override
	public AuxiliaryLightManager getAuxLightManager(ChunkPos chunkpos) {
		return null;
	}

	@Override
	public int getSignal(BlockPos pos, Direction direction) {
		// A virtual link receiver at pos overrides the signal in every direction. For example, a
		// receiver whose stored strength is 12 yields 12 whichever side is asked; with no
		// receiver, the normal ContraptionWorld lookup answers.
		VirtualLinkReceiver receiver = owner.getReceiver(pos);
		if (receiver != null) return receiver.getStrength();
		return super.getSignal(pos, direction);
	}

	@Override
	public int getDirectSignal(BlockPos pos, Direction direction) {
		// Same override for direct signals, so strong and weak power read the same receiver
		// strength.
		VirtualLinkReceiver receiver = owner.getReceiver(pos);
		if (receiver != null) return receiver.getStrength();
		return super.getDirectSignal(pos, direction);
	}

	/**
	 * Block-update and neighbour notifications are dropped so changes made here never ripple out
	 * to other blocks.
	 */
	@Override
	public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
	}

	@Override
	public void blockEntityChanged(BlockPos pos) {
	}

	@Override
	public void updateNeighbourForOutputSignal(BlockPos pos, Block block) {
	}

	@Override
	public void updateNeighborsAt(BlockPos pos, Block block) {
	}

	@Override
	public void updateNeighborsAtExceptFromFacing(BlockPos pos, Block block, Direction skipSide) {
	}

	@Override
	public void neighborChanged(BlockPos pos, Block block, BlockPos neighbor) {
	}

	@Override
	public void neighborChanged(BlockState state, BlockPos pos, Block block, BlockPos neighbor, boolean isMoving) {
	}

	@Override
	public LevelTickAccess<Block> getBlockTicks() {
		// Scheduled block and fluid ticks go to a blackhole list and are never run.
		return BlackholeTickAccess.emptyLevelList();
	}

	@Override
	public LevelTickAccess<Fluid> getFluidTicks() {
		return BlackholeTickAccess.emptyLevelList();
	}

	@Override
	public void levelEvent(Player player, int type, BlockPos pos, int data) {
	}

	@Override
	public void destroyBlockProgress(int breakerId, BlockPos pos, int progress) {
	}

	@Override
	public void gameEvent(Entity entity, Holder<GameEvent> event, Vec3 pos) {
	}

	@Override
	public void gameEvent(Holder<GameEvent> event, Vec3 pos, GameEvent.Context context) {
	}

	@Override
	public void playSeededSound(Player player, double x, double y, double z,
								Holder<SoundEvent> sound, SoundSource source,
								float volume, float pitch, long seed) {
	}

	@Override
	public void playSeededSound(Player player, Entity entity, Holder<SoundEvent> sound,
								SoundSource source, float volume, float pitch, long seed) {
	}

	@Override
	public void playSound(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
	}

	@Override
	public void playSound(Player player, Entity entity, SoundEvent sound, SoundSource source, float volume, float pitch) {
	}

	@Override
	public boolean addFreshEntity(Entity entity) {
		// Spawned entities are rejected.
		return false;
	}

	@Override
	public <T extends Entity> List<T> getEntities(EntityTypeTest<Entity, T> type, AABB bounds, Predicate<? super T> filter) {
		// Entity queries return a new empty list, or leave the sink untouched, so actors find no
		// entities.
		return new ArrayList<>();
	}

	@Override
	public List<Entity> getEntities(Entity entity, AABB bounds, Predicate<? super Entity> filter) {
		return new ArrayList<>();
	}

	@Override
	public <T extends Entity> void getEntities(EntityTypeTest<Entity, T> type, AABB bounds,
											   Predicate<? super T> filter, List<? super T> sink) {
	}

	@Override
	public <T extends Entity> void getEntities(EntityTypeTest<Entity, T> type, AABB bounds,
											   Predicate<? super T> filter, List<? super T> sink, int limit) {
	}
}
