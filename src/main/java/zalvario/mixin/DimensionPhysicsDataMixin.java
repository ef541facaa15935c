package zalvario.mixin;

import zalvario.VirtualContraptionLevel;

import dev.ryanhcode.sable.physics.config.dimension_physics.DimensionPhysicsData;

import net.minecraft.world.level.Level;

import org.joml.Vector3dc;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Answers {@code DimensionPhysicsData.getAirPressure} for a {@link VirtualContraptionLevel} from the
 * real level, at the position converted to world space by the level's owner.
 */
@Mixin(value = DimensionPhysicsData.class, remap = false)
public abstract class DimensionPhysicsDataMixin {

	/**
	 * Other levels fall through to the normal lookup.
	 */
	@Inject(method = "getAirPressure", at = @At("HEAD"), cancellable = true)
	private static void zalvario$virtualAirPressure(Level level, Vector3dc globalPos, CallbackInfoReturnable<Double> cir) {
		if (level instanceof VirtualContraptionLevel contraptionLevel) {
			Level realLevel = contraptionLevel.realLevel();
			// Contraption-local positions would give the wrong pressure, so they are mapped to
			// world space first.
			Vector3dc worldPos = contraptionLevel.owner().toWorldPosition(globalPos);
			cir.setReturnValue(DimensionPhysicsData.getAirPressure(realLevel, worldPos));
		}
	}
}
