/*
 * Checks how speed spreads on a ship-borne contraption. It goes from the generator through an
 * analog transmission, whose ratio follows the link signal, to the propeller. A second test checks
 * that simulate leaves a network without a generator alone.
 */
package zalvario;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import dev.eriksonn.aeronautics.content.blocks.propeller.small.BasePropellerBlockEntity;

import example.Content;
import example.SampleWorld;

import java.util.Map;

import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.Test;

/** Kinetics on a contraption driven from its generator, and propellers following the shaft. */
class KineticsTest {

    @Test
    void speedSpreadsFromTheGeneratorThroughTheTransmissionAtItsSignalsRatio() throws Exception {
        Game.start();
        final SampleWorld world = Game.world(5, true);
        final ContraptionActors actors = Game.actors(world);
        final KineticBlockEntity transmission = (KineticBlockEntity) actors.getBlockEntity(SampleWorld.TRANSMISSION);
        final BasePropellerBlockEntity propeller = (BasePropellerBlockEntity) actors.getBlockEntity(SampleWorld.PROPELLER);
        // With no signal, the transmission passes 64 on unchanged.
        assertEquals(64, transmission.getSpeed());
        assertEquals(64, propeller.getSpeed());

        world.transmitter.strength = 7;
        Game.tick(world, 1);
        assertEquals(64, transmission.getSpeed());
        // At strength 7 the propeller side runs at 32, half of the 64 that the transmission itself
        // keeps.
        assertEquals(32, propeller.getSpeed());
        final float spin = propeller.rotationSpeed;
        Game.tick(world, 1);
        // The propeller's spin then eases 15% of the way toward the angular form of 32 in one
        // tick.
        assertEquals(spin + 0.15F * (KineticBlockEntity.convertToAngular(32) - spin), propeller.rotationSpeed, 1e-4);

        // At 15 the transmission no longer links to its cogwheel: what lies beyond it stops.
        world.transmitter.strength = 15;
        Game.tick(world, 1);
        assertEquals(64, transmission.getSpeed());
        assertEquals(0, propeller.getSpeed());
    }

    @Test
    void aNetworkWithoutGeneratorIsNotSimulated() {
        final BlockPos origin = new BlockPos(0, 0, 0);
        // Built directly, with no level or game start, since only the simulation call is under
        // test.
        final KineticBlockEntity shaft = Content.SHAFT_TYPE.create(origin, Content.SHAFT.defaultBlockState());
        shaft.setSpeed(12);
        // simulate returns false for one shaft with no generator. The shaft keeps the speed of 12
        // set by hand rather than being reset.
        assertFalse(KineticSimulation.simulate(Map.of(origin, shaft)));
        assertEquals(12, shaft.getSpeed());
    }
}
