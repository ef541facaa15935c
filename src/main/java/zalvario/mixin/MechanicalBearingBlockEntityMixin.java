package zalvario.mixin;

import com.simibubi.create.content.contraptions.bearing.MechanicalBearingBlockEntity;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import zalvario.BearingReassembly;
import zalvario.ContraptionThrustCompat;

import dev.ryanhcode.sable.Sable;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Re-assembles a bearing that was marked through {@link BearingReassembly}.
 *
 * <p>Once marked, the bearing requests assembly on the first server tick on which it is not running,
 * sits on a Sable physics sub-level and turns. If that does not happen within the timeout after the
 * mark, or the bearing is already running, the mark is dropped. The mark is kept in saved data.
 */
@Mixin(MechanicalBearingBlockEntity.class)
public abstract class MechanicalBearingBlockEntityMixin implements BearingReassembly {

	/**
	 * Tag key under which a pending mark is saved; absent when there is none.
	 */
	@Unique
	private static final String REASSEMBLE_AT_KEY = "CtcReassembleAt";

	@Shadow(remap = false)
	protected boolean running;
	@Shadow(remap = false)
	protected boolean assembleNextTick;

	/**
	 * Game time of the mark, or -1 when none is pending.
	 */
	@Unique
	private long zalvario$reassembleAt = -1L;

	@Override
	public void zalvario$markReassemble(long gameTime) {
		zalvario$reassembleAt = gameTime;
	}

	@Inject(method = "tick", at = @At("HEAD"))
	private void zalvario$reassembleOnShip(CallbackInfo ci) {
		// No pending mark means nothing to do, including on the client.
		if (zalvario$reassembleAt < 0) return;
		KineticBlockEntity bearing = (KineticBlockEntity) (Object) this;
		Level level = bearing.getLevel();
		if (level == null || level.isClientSide) return;

		// keep waiting within the timeout until the bearing is on a sub-level and turning
		if (!running && level.getGameTime() - zalvario$reassembleAt <= WINDOW_TICKS) {
			// Assembly waits until Sable reports a containing sub-level and the shaft has speed.
			if (Sable.HELPER.getContaining(bearing) != null && bearing.getSpeed() != 0) {
				assembleNextTick = true;
				zalvario$reassembleAt = -1L;
				ContraptionThrustCompat.LOGGER.info("Re-assembling bearing at {} on physics sub-level", bearing.getBlockPos());
			}
		} else {
			// Timed out or already running, so the mark is dropped without assembling.
			zalvario$reassembleAt = -1L;
		}
	}

	@Inject(method = "write", at = @At("TAIL"))
	private void zalvario$write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket, CallbackInfo ci) {
		// Written only while pending, so an absent key reads back as no mark.
		if (zalvario$reassembleAt >= 0) tag.putLong(REASSEMBLE_AT_KEY, zalvario$reassembleAt);
	}

	@Inject(method = "read", at = @At("TAIL"))
	private void zalvario$read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket, CallbackInfo ci) {
		// client sync packets leave the pending mark untouched
		if (!clientPacket) zalvario$reassembleAt = tag.contains(REASSEMBLE_AT_KEY) ? tag.getLong(REASSEMBLE_AT_KEY) : -1L;
	}
}
