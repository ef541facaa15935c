/*
 * Recomputes rotation speeds for a network of kinetic block entities by a breadth-first spread
 * from generators, then writes the results back. Each generator with a nonzero generated speed
 * seeds the queue. Each entity taken from the queue passes its speed, times the pair's modifier,
 * to neighbours found by position and through SimulatedKinetics links. The method returns false
 * and changes nothing when the network is empty or has no generator.
 */
package zalvario;

import com.simibubi.create.content.kinetics.base.GeneratingKineticBlockEntity;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import zalvario.mixin.KineticBlockEntityAccessor;
import zalvario.mixin.RotationPropagatorInvoker;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;

public final class KineticSimulation {

    private KineticSimulation() {
    }

    public static boolean simulate(final Map<BlockPos, ? extends KineticBlockEntity> network) {
        if (network.isEmpty()) {
            return false;
        }

        // Keyed by identity, so each entity object gets exactly one speed: the first path to reach
        // an entity fixes it, and later paths skip it.
        final Map<KineticBlockEntity, Float> speeds = new IdentityHashMap<>();
        final Deque<KineticBlockEntity> queue = new ArrayDeque<>();

        boolean powered = false;
        for (final KineticBlockEntity block : network.values()) {
            if (!(block instanceof GeneratingKineticBlockEntity)) {
                continue;
            }
            // A generator with zero output still counts as powered, so the network is rewritten,
            // and every entity is set to 0 if nothing spins.
            powered = true;
            final float generated = block.getGeneratedSpeed();
            if (generated != 0.0F) {
                speeds.put(block, generated);
                queue.add(block);
            }
        }

        if (!powered) {
            return false;
        }

        while (!queue.isEmpty()) {
            final KineticBlockEntity source = queue.poll();
            final float sourceSpeed = speeds.get(source);

            final List<KineticBlockEntity> neighbours = new ArrayList<>();
            for (final BlockPos position : RotationPropagatorInvoker.zalvario$getPotentialNeighbourLocations(source)) {
                final KineticBlockEntity candidate =
                        SimulatedKinetics.resolve(network.get(position), position);
                if (candidate != null) {
                    neighbours.add(candidate);
                }
            }
            SimulatedKinetics.forEachLinked(source, neighbours::add);

            for (final KineticBlockEntity candidate : neighbours) {
                if (candidate == source || speeds.containsKey(candidate)) {
                    continue;
                }
                // Example: a source at 32 with modifier 2 gives 64, and a further modifier of -1
                // gives -64. A modifier of 0 means the pair is not connected.
                final float modifier =
                        RotationPropagatorInvoker.zalvario$getRotationSpeedModifier(source, candidate);
                if (modifier == 0.0F) {
                    continue;
                }
                speeds.put(candidate, sourceSpeed * modifier);
                queue.add(candidate);
            }
        }

        for (final KineticBlockEntity block : network.values()) {
            // Entities never reached get 0. Overstress is cleared on every entity, and setSpeed
            // runs only when the speed actually changes. Only entities that are values of the map
            // are written here.
            final float newSpeed = speeds.getOrDefault(block, 0.0F);
            ((KineticBlockEntityAccessor) block).zalvario$setOverStressed(false);
            if (block.getTheoreticalSpeed() != newSpeed) {
                block.setSpeed(newSpeed);
            }
        }
        return true;
    }
}
