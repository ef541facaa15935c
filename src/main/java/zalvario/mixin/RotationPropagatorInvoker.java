/*
 * Gives static access to two non-public static methods of Create's RotationPropagator, called by
 * name.
 */
package zalvario.mixin;

import com.simibubi.create.content.kinetics.RotationPropagator;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import java.util.List;

import net.minecraft.core.BlockPos;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(RotationPropagator.class)
public interface RotationPropagatorInvoker {

	@Invoker(value = "getRotationSpeedModifier", remap = false)
	static float zalvario$getRotationSpeedModifier(KineticBlockEntity from, KineticBlockEntity to) {
		// Never runs once Mixin replaces the body with the real call; reaching it means the
		// invoker was not applied.
		throw new AssertionError();
	}

	@Invoker(value = "getPotentialNeighbourLocations", remap = false)
	static List<BlockPos> zalvario$getPotentialNeighbourLocations(KineticBlockEntity te) {
		throw new AssertionError();
	}
}
