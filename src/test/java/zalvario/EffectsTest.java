/*
 * Records the flame particles sent while a thruster on a ship runs. None should appear while it is
 * unpowered, and once powered each flame should be near the nozzle. The nozzle is the thruster's
 * centre pushed 0.6 blocks along the contraption's exhaust direction, then placed in world space
 * by the ship's pose.
 */
package zalvario;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.simibubi.create.content.contraptions.ControlledContraptionEntity;

import example.SampleWorld;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3d;
import org.junit.jupiter.api.Test;

/** Flames and smoke leave the nozzle of a thrusting thruster, in world space. */
class EffectsTest {

    @Test
    void flamesLeaveTheNozzleOfThrustingThrustersOnly() throws Exception {
        Game.start();
        final SampleWorld world = Game.world(5, true);
        final List<Vector3d> flames = new ArrayList<>();
        world.level.addParticleListener((type, x, y, z, xSpeed, ySpeed, zSpeed) -> {
            if (type == ParticleTypes.FLAME) {
                flames.add(new Vector3d(x, y, z));
            }
        });
        Game.tick(world, 5);
        // Five unpowered ticks send no flames.
        assertTrue(flames.isEmpty());

        world.transmitter.strength = 7;
        // Three ticks let the thruster start before the list is cleared, so the one counted tick
        // sees a thruster already thrusting.
        Game.tick(world, 3);
        flames.clear();
        Game.tick(world, 1);
        assertFalse(flames.isEmpty());
        // Sent during the entity's tick, at the angle the bearing then had: the previous one now.
        final ControlledContraptionEntity entity = world.contraption();
        // Partial tick 0 gives the orientation the bearing had at the start of this tick, as the
        // note above requires.
        final Vector3d exhaust = entity.sable$getOrientation(0).transform(new Vector3d(0, 0, 1));
        final Vec3 centre = entity.toGlobalVector(Vec3.atCenterOf(SampleWorld.THRUSTER), 0.0F);
        // fma adds 0.6 times the exhaust vector to the centre in plot coordinates, before the
        // ship's pose maps the point into the world.
        final Vector3d nozzle = world.ship.logicalPose().transformPosition(new Vector3d(centre.x, centre.y, centre.z).fma(0.6, exhaust));
        for (final Vector3d flame : flames) {
            // Each flame may lie up to 0.15 blocks from the nozzle.
            assertEquals(0, flame.distance(nozzle), 0.15);
        }
    }
}
