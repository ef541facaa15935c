// Stand-in for Minecraft's ParticleOptions: what kind of particle is sent.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
