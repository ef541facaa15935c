/*
 * Rewrites the vector arguments of ForceTotal's two impulse methods on entry. Directions go
 * through ForceFrame.vector and application points through ForceFrame.position, so Sable only ever
 * receives converted values. The converted point force is also passed to ForceFrame.recordApplied.
 */
package zalvario.mixin;

import zalvario.ForceFrame;

import dev.ryanhcode.sable.api.physics.force.ForceTotal;

import org.joml.Vector3dc;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Passes the impulses, torques, application points and point forces given to Sable's
 * {@code ForceTotal} through {@link ForceFrame}; applied point forces are also recorded there.
 */
@Mixin(value = ForceTotal.class, remap = false)
public abstract class ForceTotalMixin {

	/**
	 * The ordinal counts only Vector3dc parameters: 0 is the linear impulse and 1, below, is the
	 * torque.
	 */
	@ModifyVariable(method = "applyLinearAndAngularImpulse(Lorg/joml/Vector3dc;Lorg/joml/Vector3dc;)V", at = @At("HEAD"), argsOnly = true, ordinal = 0)
	private Vector3dc zalvario$impulse(Vector3dc value) {
		return ForceFrame.vector(value);
	}

	@ModifyVariable(method = "applyLinearAndAngularImpulse(Lorg/joml/Vector3dc;Lorg/joml/Vector3dc;)V", at = @At("HEAD"), argsOnly = true, ordinal = 1)
	private Vector3dc zalvario$torque(Vector3dc value) {
		return ForceFrame.vector(value);
	}

	/**
	 * MassData is not a Vector3dc and does not count, so ordinal 0 is the point and ordinal 1 the
	 * force.
	 */
	@ModifyVariable(method = "applyImpulseAtPoint(Ldev/ryanhcode/sable/api/physics/mass/MassData;Lorg/joml/Vector3dc;Lorg/joml/Vector3dc;)V", at = @At("HEAD"), argsOnly = true, ordinal = 0)
	private Vector3dc zalvario$point(Vector3dc point) {
		return ForceFrame.position(point);
	}

	@ModifyVariable(method = "applyImpulseAtPoint(Ldev/ryanhcode/sable/api/physics/mass/MassData;Lorg/joml/Vector3dc;Lorg/joml/Vector3dc;)V", at = @At("HEAD"), argsOnly = true, ordinal = 1)
	private Vector3dc zalvario$pointForce(Vector3dc force) {
		Vector3dc inFrame = ForceFrame.vector(force);
		// Recorded after conversion, so ForceFrame keeps the same value Sable receives.
		ForceFrame.recordApplied(inFrame);
		return inFrame;
	}
}
