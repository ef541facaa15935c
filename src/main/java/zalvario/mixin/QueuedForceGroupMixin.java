/*
 * Rewrites recordPointForce's arguments on entry: the first Vector3dc, the point, through
 * ForceFrame.position, and the second, the force, through ForceFrame.vector. Queued forces are
 * thus stored already converted, matching ForceTotalMixin.
 */
package zalvario.mixin;

import zalvario.ForceFrame;

import dev.ryanhcode.sable.api.physics.force.QueuedForceGroup;

import org.joml.Vector3dc;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/** Passes the point and force recorded by {@code QueuedForceGroup} through {@link ForceFrame}. */
@Mixin(value = QueuedForceGroup.class, remap = false)
public abstract class QueuedForceGroupMixin {

	@ModifyVariable(method = "recordPointForce", at = @At("HEAD"), argsOnly = true, ordinal = 0)
	private Vector3dc zalvario$point(Vector3dc value) {
		return ForceFrame.position(value);
	}

	@ModifyVariable(method = "recordPointForce", at = @At("HEAD"), argsOnly = true, ordinal = 1)
	private Vector3dc zalvario$force(Vector3dc value) {
		return ForceFrame.vector(value);
	}
}
