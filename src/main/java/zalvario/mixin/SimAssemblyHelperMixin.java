/*
 * Wraps each disassemble call made while a physics assembly gathers Create contraptions, so that
 * BearingReassembly records the contraption before its blocks are placed back.
 */
package zalvario.mixin;

import com.simibubi.create.content.contraptions.ControlledContraptionEntity;

import zalvario.BearingReassembly;

import dev.simulated_team.simulated.util.SimAssemblyHelper;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/** Marks the running bearing of each contraption that a physics assembly disassembles, just before it does. */
@Mixin(value = SimAssemblyHelper.class, remap = false)
public abstract class SimAssemblyHelperMixin {

	@Redirect(method = "disassembleAndAddCreateContraptions", at = @At(value = "INVOKE", target = "Lcom/simibubi/create/content/contraptions/ControlledContraptionEntity;disassemble()V"))
	private static void zalvario$markBeforeDisassembly(ControlledContraptionEntity contraption) {
		// The mark is taken first, while the entity has not yet been disassembled.
		BearingReassembly.markBeforePhysicsAssembly(contraption);
		contraption.disassemble();
	}
}
