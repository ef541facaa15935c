/*
 * Gives every contraption entity a ContraptionActors slot through ActorsHolder. It runs
 * ContraptionActorManager's server tick after each entity tick and lets the manager act at the
 * start of disassembly.
 */
package zalvario.mixin;

import com.simibubi.create.content.contraptions.AbstractContraptionEntity;

import zalvario.ActorsHolder;
import zalvario.ContraptionActorManager;
import zalvario.ContraptionActors;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Per-contraption store and lifecycle hooks for the contraption actors. */
@Mixin(AbstractContraptionEntity.class)
public abstract class AbstractContraptionEntityMixin implements ActorsHolder {

	/**
	 * Null until set through zalvario$setActors.
	 */
	@Unique
	private ContraptionActors zalvario$actors;

	@Override
	public ContraptionActors zalvario$getActors() {
		return zalvario$actors;
	}

	@Override
	public void zalvario$setActors(ContraptionActors actors) {
		zalvario$actors = actors;
	}

	/**
	 * At RETURN, so the manager sees the entity after Create's own tick has run.
	 */
	@Inject(method = "tick", at = @At("RETURN"))
	private void zalvario$tickActors(CallbackInfo ci) {
		ContraptionActorManager.serverTick((AbstractContraptionEntity) (Object) this);
	}

	/**
	 * At HEAD, so the manager acts while the contraption is still assembled.
	 */
	@Inject(method = "disassemble", at = @At("HEAD"))
	private void zalvario$flushActors(CallbackInfo ci) {
		ContraptionActorManager.beforeDisassemble((AbstractContraptionEntity) (Object) this);
	}
}
