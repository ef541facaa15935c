/*
 * Connects kinetic propagation to the optional "simulated" mod. When that mod is loaded, resolve
 * maps a position to an extra kinetic entity, forEachLinked reports entities joined through
 * extra-kinetics links, and updateSignal syncs an analog transmission's stored signal with nearby
 * redstone. When the mod is absent, resolve returns its input, forEachLinked does nothing and
 * updateSignal returns null. Code that touches the mod's classes sits in the nested Impl, so it is
 * reached only behind the LOADED check.
 */
package zalvario;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import dev.simulated_team.simulated.content.blocks.analog_transmission.AnalogTransmissionBlock;
import dev.simulated_team.simulated.content.blocks.analog_transmission.AnalogTransmissionBlockEntity;
import dev.simulated_team.simulated.util.extra_kinetics.ExtraBlockPos;
import dev.simulated_team.simulated.util.extra_kinetics.ExtraKinetics;

import java.lang.reflect.Field;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.fml.ModList;

public final class SimulatedKinetics {

    /**
     * Read once, when the class is initialized; the mod list is not checked again.
     */
    private static final boolean LOADED = ModList.get().isLoaded("simulated");

    private SimulatedKinetics() {
    }

    public static KineticBlockEntity resolve(final KineticBlockEntity blockEntity, final BlockPos position) {
        return LOADED && blockEntity != null ? Impl.resolve(blockEntity, position) : blockEntity;
    }

    public static void forEachLinked(final KineticBlockEntity blockEntity,
                                     final Consumer<KineticBlockEntity> consumer) {
        if (LOADED) {
            Impl.forEachLinked(blockEntity, consumer);
        }
    }

    public static BlockState updateSignal(final KineticBlockEntity blockEntity, final Level level) {
        return LOADED ? Impl.updateSignal(blockEntity, level) : null;
    }

    private static final class Impl {

        private static Field signalField;
        private static boolean signalFieldFailed;

        /**
         * Only an ExtraBlockPos redirects to the extra kinetics entity. An ordinary position
         * returns the given entity even if that entity has extras.
         */
        static KineticBlockEntity resolve(final KineticBlockEntity blockEntity, final BlockPos position) {
            if (position instanceof ExtraBlockPos && blockEntity instanceof ExtraKinetics extra) {
                final KineticBlockEntity extraKinetics = extra.getExtraKinetics();
                if (extraKinetics != null) {
                    prepare(extraKinetics, blockEntity);
                    return extraKinetics;
                }
            }
            return blockEntity;
        }

        static void forEachLinked(final KineticBlockEntity blockEntity,
                                  final Consumer<KineticBlockEntity> consumer) {
            // Links run both ways: an extra entity reports its parent, and a parent reports its
            // extra entity. Each happens only when the parent's shouldConnectExtraKinetics is
            // true.
            if (blockEntity instanceof ExtraKinetics.ExtraKineticsBlockEntity extra) {
                final KineticBlockEntity parent = extra.getParentBlockEntity();
                if (parent instanceof ExtraKinetics extraParent && extraParent.shouldConnectExtraKinetics()) {
                    consumer.accept(parent);
                }
            } else if (blockEntity instanceof ExtraKinetics extra && extra.shouldConnectExtraKinetics()) {
                final KineticBlockEntity extraKinetics = extra.getExtraKinetics();
                if (extraKinetics != null) {
                    prepare(extraKinetics, blockEntity);
                    consumer.accept(extraKinetics);
                }
            }
        }

        /**
         * Copies the anchor's level onto the extra entity when the two differ, but never
         * overwrites it with null.
         */
        private static void prepare(final KineticBlockEntity extra, final KineticBlockEntity anchor) {
            if (extra.getLevel() != anchor.getLevel() && anchor.getLevel() != null) {
                extra.setLevel(anchor.getLevel());
            }
        }

        /**
         * Returns a state with POWERED flipped only when the signal changed and POWERED no longer
         * matches redstone > 0; otherwise it returns null. The stored signal field is updated even
         * when null is returned. Example: field 0, neighbour signal 7, POWERED false: the field
         * becomes 7 and a state with POWERED true comes back. Any reflection or runtime failure
         * sets signalFieldFailed, which makes every later call return null.
         */
        static BlockState updateSignal(final KineticBlockEntity blockEntity, final Level level) {
            if (!(blockEntity instanceof AnalogTransmissionBlockEntity) || signalFieldFailed) {
                return null;
            }
            try {
                if (signalField == null) {
                    signalField = AnalogTransmissionBlockEntity.class.getDeclaredField("signal");
                    signalField.setAccessible(true);
                }
                final int redstone = level.getBestNeighborSignal(blockEntity.getBlockPos());
                if (signalField.getInt(blockEntity) == redstone) {
                    return null;
                }
                signalField.setInt(blockEntity, redstone);
                final BlockState state = blockEntity.getBlockState();
                if (!state.hasProperty(AnalogTransmissionBlock.POWERED)
                        || state.getValue(AnalogTransmissionBlock.POWERED) == redstone > 0) {
                    return null;
                }
                return state.setValue(AnalogTransmissionBlock.POWERED, redstone > 0);
            } catch (final ReflectiveOperationException | RuntimeException e) {
                signalFieldFailed = true;
                ContraptionThrustCompat.LOGGER.warn("Could not update analog transmission signal on contraptions", e);
                return null;
            }
        }
    }
}
