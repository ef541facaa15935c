// Stand-in for Sable's per-dimension physics data: air pressure that falls from 1 at sea level to 0 at the build limit.
package dev.ryanhcode.sable.physics.config.dimension_physics;

import net.minecraft.world.level.Level;

import org.joml.Vector3dc;

public final class DimensionPhysicsData {

    private static final double SEA_LEVEL = 64.0;
    private static final double BUILD_LIMIT = 320.0;

    private DimensionPhysicsData() {
    }

    public static double getAirPressure(Level level, Vector3dc globalPos) {
        return Math.clamp((BUILD_LIMIT - globalPos.y()) / (BUILD_LIMIT - SEA_LEVEL), 0.0, 1.0);
    }
}
