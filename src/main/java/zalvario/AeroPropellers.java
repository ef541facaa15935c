package zalvario;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import dev.eriksonn.aeronautics.content.blocks.propeller.small.BasePropellerBlockEntity;

import net.minecraft.util.Mth;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.fml.ModList;

/**
 * Soft accessor for aeronautics-specific behavior on contraption propellers.
 * All {@code dev.eriksonn.aeronautics} references are isolated in the private
 * {@link Impl} class, which is only used when Aeronautics is loaded.
 */
public final class AeroPropellers {

    /**
     * Checked once at class load; when false, Impl is never touched, so its Aeronautics references
     * never have to resolve.
     */
    private static final boolean LOADED = ModList.get().isLoaded("aeronautics");

    private AeroPropellers() {
    }

    /** Make a contraption propeller block entity follow the Create shaft speed. */
    public static void followShaftSpeed(BlockEntity be) {
        if (LOADED) {
            Impl.followShaftSpeed(be);
        }
    }

    /** Whether the block entity is an Aeronautics propeller. */
    public static boolean isPropeller(BlockEntity be) {
        return LOADED && Impl.isPropeller(be);
    }

    /**
     * If the block entity is a propeller, stores its current angle as the
     * previous one and advances it by its rotation speed.
     */
    public static void advanceAngle(BlockEntity be) {
        if (LOADED) {
            Impl.advanceAngle(be);
        }
    }

    /**
     * Only reached behind LOADED, keeping the Aeronautics class references out of the outer class.
     */
    private static final class Impl {
        static void followShaftSpeed(BlockEntity be) {
            if (be instanceof BasePropellerBlockEntity propeller) {
                float rpm = propeller.getSpeed();
                // Zero rpm maps straight to a zero target so the propeller eases to a stop rather
                // than relying on the conversion of zero.
                float target = rpm == 0 ? 0 : KineticBlockEntity.convertToAngular(rpm);
                // Moves 15% of the way toward the target each call, so speed changes ramp over
                // several ticks instead of jumping.
                propeller.rotationSpeed = Mth.lerp(0.15f, propeller.rotationSpeed, target);
            }
        }

        static boolean isPropeller(BlockEntity be) {
            return be instanceof BasePropellerBlockEntity;
        }

        static void advanceAngle(BlockEntity be) {
            if (be instanceof BasePropellerBlockEntity propeller) {
                // The previous angle must be stored before advancing so interpolation between the
                // two angles stays valid.
                propeller.setPreviousAngle(propeller.getAngle());
                propeller.setAngle(propeller.getAngle() + propeller.rotationSpeed);
            }
        }
    }
}
