/*
 * Hooks the RETURN of prePhysicsTick and passes the sub-level, physics system, rigid body handle
 * and time step to ContraptionActorManager.physicsTick. Actors therefore act after Sable's own
 * pre-physics work on every physics step.
 */
package zalvario.mixin;

import zalvario.ContraptionActorManager;

import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Runs the contraption actors' physics tick after each sub-level's pre-physics tick. */
@Mixin(value = ServerSubLevel.class, remap = false)
public abstract class ServerSubLevelMixin {

	@Inject(method = "prePhysicsTick", at = @At("RETURN"))
	private void zalvario$contraptionActors(SubLevelPhysicsSystem system, RigidBodyHandle handle, double timeStep, CallbackInfo ci) {
		ContraptionActorManager.physicsTick((ServerSubLevel) (Object) this, system, handle, timeStep);
	}
}
