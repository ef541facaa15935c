/*
 * Generates a setter for Create's overStressed field on kinetic block entities.
 */
package zalvario.mixin;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(KineticBlockEntity.class)
public interface KineticBlockEntityAccessor {

	@Accessor(value = "overStressed", remap = false)
	void zalvario$setOverStressed(boolean value);
}
