/*
 * Spawns exhaust particles for each thruster on a contraption riding a sub-level. For every source
 * it derives a unit exhaust direction opposite the thrust and places a nozzle point 0.6 blocks
 * along it from the thruster centre. It maps that point through the sub-level's logical pose, then
 * sends flame, smoke and cloud particles whose count, speed and odds grow with thrust magnitude.
 * The sub-level's velocity at the nozzle, divided by 20, is added to every particle's motion.
 */
package zalvario;

import com.simibubi.create.content.contraptions.AbstractContraptionEntity;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3d;

final class ThrusterEffects {

    private static final double NOZZLE_OFFSET = 0.6D;

    /**
     * localPos is in contraption coordinates. The length of thrustOnShip sets the effect's
     * strength, and the jet points opposite its direction.
     */
    record Source(BlockPos localPos, Vector3d thrustOnShip) {
    }

    private ThrusterEffects() {
    }

    static void emit(
            final ServerLevel level,
            final ServerSubLevel subLevel,
            final AbstractContraptionEntity contraption,
            final List<Source> sources) {

        if (sources.isEmpty()) {
            return;
        }

        final RandomSource random = level.getRandom();
        for (final Source source : sources) {
            final double magnitude = source.thrustOnShip().length();
            // Near-zero thrust is skipped, which also keeps the division below well away from
            // zero.
            if (magnitude < 1.0E-3D) {
                continue;
            }

            final Vector3d exhaust = new Vector3d(source.thrustOnShip()).div(-magnitude);

            final Vec3 thrusterCentre = Vec3.atCenterOf(source.localPos());
            final Vec3 nozzleGlobal = contraption.toGlobalVector(thrusterCentre, 1.0F);

            final Vector3d nozzleWorld = new Vector3d(
                    nozzleGlobal.x,
                    nozzleGlobal.y,
                    nozzleGlobal.z).fma(NOZZLE_OFFSET, exhaust);

            final Vector3d pointVelocity = Sable.HELPER.getVelocity(level, subLevel, nozzleWorld, new Vector3d());

            final Vector3d drawPosition = subLevel.logicalPose().transformPosition(new Vector3d(nozzleWorld));
            final Vector3d drawVelocity = subLevel.logicalPose().transformNormal(new Vector3d(exhaust)).normalize();

            // A log scale clamped to [0.25, 1]. Magnitude 999 gives log10(1000) / 4 = 0.75, so
            // jetSpeed 0.5875, 3 flames, smoke chance 0.65 and cloud chance 0.1875. Any magnitude
            // under 9 sits at the 0.25 floor, which gives 2 flames.
            final double intensity = Math.clamp(Math.log10(1.0 + magnitude) / 4.0, 0.25, 1.0);
            final double jetSpeed = 0.25 + 0.45 * intensity;
            final Vector3d carried = pointVelocity.div(20.0);

            final int flames = 1 + (int) Math.round(3.0 * intensity);
            for (int i = 0; i < flames; i++) {
                spawn(level, random, ParticleTypes.FLAME, drawPosition, drawVelocity, carried, jetSpeed, 0.08D);
            }
            if (random.nextFloat() < 0.2 + 0.6 * intensity) {
                spawn(level, random, ParticleTypes.LARGE_SMOKE, drawPosition, drawVelocity, carried,
                        jetSpeed * 0.6, 0.15D);
            }
            if (random.nextFloat() < 0.25 * intensity) {
                spawn(level, random, ParticleTypes.CLOUD, drawPosition, drawVelocity, carried,
                        jetSpeed * 0.4, 0.2D);
            }
        }
    }

    private static void spawn(
            final ServerLevel level,
            final RandomSource random,
            final ParticleOptions type,
            final Vector3d position,
            final Vector3d exhaust,
            final Vector3d carried,
            final double jetSpeed,
            final double scatter) {

        // Speed varies from 0.8 to 1.2 times jetSpeed, and each velocity axis also gets a jitter
        // of up to half the scatter either way.
        final double speed = jetSpeed * (0.8 + 0.4 * random.nextDouble());
        final double vx = exhaust.x * speed + carried.x + offset(random, scatter);
        final double vy = exhaust.y * speed + carried.y + offset(random, scatter);
        final double vz = exhaust.z * speed + carried.z + offset(random, scatter);

        final double spawn = 0.12D;
        // With count 0, sendParticles spawns one particle and uses the three offset arguments,
        // times the final 1.0, as its velocity.
        level.sendParticles(type,
                position.x + offset(random, spawn),
                position.y + offset(random, spawn),
                position.z + offset(random, spawn),
                0,
                vx,
                vy,
                vz,
                1.0D);
    }

    /**
     * Returns a uniform value in [-amplitude/2, amplitude/2).
     */
    private static double offset(final RandomSource random, final double amplitude) {
        return (random.nextDouble() - 0.5D) * amplitude;
    }
}
