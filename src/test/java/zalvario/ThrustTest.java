package zalvario;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.eriksonn.aeronautics.content.blocks.propeller.small.BasePropellerBlockEntity;
import dev.ryanhcode.sable.physics.config.dimension_physics.DimensionPhysicsData;

import example.Content;
import example.SampleWorld;

import net.minecraft.world.phys.Vec3;

import org.joml.Quaterniond;
import org.joml.Vector3d;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Thrust from the contraption pushes the ship, turned by the contraption and scaled by airflow and the multiplier. */
class ThrustTest {

    @BeforeAll
    static void start() throws Exception {
        Game.start();
    }

    @Test
    void thrusterForceTurnsWithTheBearingAndScalesWithTheMultiplier() throws Exception {
        final SampleWorld world = Game.world(5, true);
        // Held still, so the force reflects only the thrust.
        Game.holdShip(world);
        world.transmitter.strength = 15;
        Game.tick(world, 10);
        final Vector3d first = assertThrusterForce(world, 1.0);
        Game.tick(world, 10);
        final Vector3d later = assertThrusterForce(world, 1.0);
        // Ten ticks of the bearing turning between readings make 24 degrees, or 2.4 degrees per
        // tick.
        assertEquals(Math.toRadians(24), first.angle(later), 0.01);
        Game.configure("thrustMultiplier = 2.0");
        Game.tick(world, 1);
        assertThrusterForce(world, 2.0);
    }

    /** The thruster faces north on the contraption; the last substep runs at the bearing's current angle. */
    private static Vector3d assertThrusterForce(final SampleWorld world, final double multiplier) {
        // MAX_THRUST along local -Z, turned by the orientation at partial tick 1.
        final Vector3d expected = world.contraption().sable$getOrientation(1).transform(new Vector3d(0, 0, -Content.Thruster.MAX_THRUST * multiplier));
        final Vector3d force = new Vector3d(world.ship.getHandle().force());
        // Only x and z are checked; y is left out of the comparison.
        assertEquals(expected.x, force.x, 0.05);
        assertEquals(expected.z, force.z, 0.05);
        // Zeroing y leaves the horizontal part for the angle between readings.
        return force.setComponent(1, 0);
    }

    @Test
    void propellerThrustFollowsAirflowAndTheAirPressureWhereTheShipIs() {
        final SampleWorld world = Game.world(5, true);
        Game.holdShip(world);
        // Lifting the ship 100 blocks lowers the pressure the propeller sees.
        world.ship.logicalPose().position().add(0, 100, 0);
        final BasePropellerBlockEntity propeller = (BasePropellerBlockEntity) Game.actors(world).getBlockEntity(SampleWorld.PROPELLER);
        // Long enough for the propeller to reach the shaft speed.
        Game.tick(world, 40);

        // Asked of the contraption's level at its local centre, the pressure is the real level's at the world position.
        final Vec3 onPlot = world.contraption().toGlobalVector(Vec3.atCenterOf(SampleWorld.PROPELLER), 1.0F);
        final double height = world.ship.logicalPose().transformPosition(new Vector3d(onPlot.x, onPlot.y, onPlot.z)).y;
        // (2.5, 3.5, 0.5) is the propeller's contraption-local centre.
        final double pressure = DimensionPhysicsData.getAirPressure(propeller.getLevel(), new Vector3d(2.5, 3.5, 0.5));
        // Pressure is (320 - height) / 256, so a height of 64 gives 1.0.
        assertEquals((320 - height) / 256, pressure, 0.01);
        // The force may differ from thrust times pressure by 1% of the thrust.
        assertEquals(propeller.getThrust() * pressure, world.ship.getHandle().force().length(), 0.01 * propeller.getThrust());

        // Rising at half the airflow along the propeller's facing leaves half the thrust.
        world.ship.getHandle().linearVelocity().set(0, propeller.getAirflow() / 2, 0);
        Game.tick(world, 1);
        assertEquals(propeller.getThrust() * pressure / 2, world.ship.getHandle().force().length(), 0.01 * propeller.getThrust());
    }

    @Test
    void aFramePushedAndPoppedOnAnotherThreadLeavesThisThreadsFrameAndTotal() throws Exception {
        // A half turn about Y pushed on this thread; the other thread's push and pop must leave it
        // alone.
        ForceFrame.push(new Quaterniond().rotateY(Math.PI), new Vec3(0, 0, 0));
        try {
            ForceFrame.recordApplied(new Vector3d(0, 0, 1));
            final Thread other = new Thread(() -> {
                ForceFrame.push(new Quaterniond(), new Vec3(10, 0, 0));
                ForceFrame.pop();
            });
            other.start();
            other.join();
            // The other thread's origin 10 blocks out must not show in this thread's result.
            assertEquals(0, ForceFrame.position(new Vector3d(1, 0.5, 0.5)).x(), 1e-9);
            // The total recorded here survives the other thread's frame.
            assertEquals(1, ForceFrame.applied().z, 1e-9);
        } finally {
            // Popped in finally, so a failed check leaves no frame on the thread.
            ForceFrame.pop();
        }
    }
}
