package zalvario;

import com.simibubi.create.content.contraptions.ControlledContraptionEntity;
import com.simibubi.create.content.contraptions.bearing.MechanicalBearingBlockEntity;

import zalvario.mixin.ControlledContraptionEntityAccessor;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Duck-type interface for bearings that can be re-assembled after their
 * contraption is physics-assembled.
 */
public interface BearingReassembly {

    /**
     * Length of the re-assembly window in game ticks after marking.
     */
    long WINDOW_TICKS = 200L;

    /** Records the game time at which the bearing was marked for re-assembly. */
    void zalvario$markReassemble(long gameTime);

    /**
     * Marks the running bearing that controls the given contraption for
     * re-assembly after physics assembly (server side only).
     */
    static void markBeforePhysicsAssembly(ControlledContraptionEntity cce) {
        Level level = cce.level();
        BlockPos controller = ((ControlledContraptionEntityAccessor) cce).zalvario$getControllerPos();
        // Only the server marks bearings; without a controller position there is no bearing to
        // look up.
        if (level.isClientSide || controller == null) {
            return;
        }
        BlockEntity be = level.getBlockEntity(controller);
        // Only a running mechanical bearing that also implements this interface via mixin is
        // marked; others are left as is.
        if (be instanceof MechanicalBearingBlockEntity bearing
                && bearing.isRunning()
                && be instanceof BearingReassembly reassembly) {
            reassembly.zalvario$markReassemble(level.getGameTime());
            ContraptionThrustCompat.LOGGER.info("Bearing at {} will be re-assembled after physics assembly", controller);
        }
    }
}
