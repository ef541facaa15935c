// Stand-in for Minecraft's ServerLevel: the server's level, with its random source and the particles it sends to clients.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {

    private final RandomSource random = RandomSource.create(0L);
    private final List<ParticleListener> listeners = new ArrayList<>();

    public ServerLevel() {
        super(false, new HolderLookup.Provider() {
        });
    }

    public RandomSource getRandom() {
        return this.random;
    }

    /** A client listening to this level's particle packets. */
    @FunctionalInterface
    public interface ParticleListener {
        void particle(ParticleOptions type, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed);
    }

    public void addParticleListener(ParticleListener listener) {
        this.listeners.add(listener);
    }

    /** Sends the particles to every listener; with a count of 0 the distances are the particle's velocity. */
    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count,
                                                         double xDist, double yDist, double zDist, double speed) {
        for (ParticleListener listener : this.listeners) {
            // Count is ignored here; in Minecraft a positive count sends that many particles,
            // spread by the distances.
            listener.particle(type, x, y, z, xDist * speed, yDist * speed, zDist * speed);
        }
        return this.listeners.size();
    }
}
