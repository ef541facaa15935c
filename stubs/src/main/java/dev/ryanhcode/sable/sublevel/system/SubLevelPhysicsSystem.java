// Stand-in for Sable's physics system: the sub-levels of a level, stepped in substeps each server tick.
package dev.ryanhcode.sable.sublevel.system;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public class SubLevelPhysicsSystem {

    public static final int SUBSTEPS = 4;
    public static final double TICK_SECONDS = 0.05;

    private static final Map<Level, SubLevelPhysicsSystem> SYSTEMS = new WeakHashMap<>();
    private static int plots;

    private final List<ServerSubLevel> subLevels = new ArrayList<>();
    private double partialPhysicsTick;

    public static synchronized SubLevelPhysicsSystem get(ServerLevel level) {
        return SYSTEMS.computeIfAbsent(level, ignored -> new SubLevelPhysicsSystem());
    }

    public static synchronized List<ServerSubLevel> subLevelsOf(Level level) {
        SubLevelPhysicsSystem system = SYSTEMS.get(level);
        return system == null ? List.of() : List.copyOf(system.subLevels);
    }

    /** Every level's sub-levels, for positions whose level is not known: plots never overlap. */
    public static synchronized List<ServerSubLevel> allSubLevels() {
        return SYSTEMS.values().stream().flatMap(system -> system.subLevels.stream()).toList();
    }

    /** The corner of a plot that no sub-level uses yet. */
    public static synchronized BlockPos allocatePlot() {
        plots++;
        return new BlockPos(plots * 4 * ServerSubLevel.PLOT_SIZE, 64, 4 * ServerSubLevel.PLOT_SIZE);
    }

    public synchronized void add(ServerSubLevel subLevel) {
        this.subLevels.add(subLevel);
    }

    /** How far into the current server tick the running substep reaches, from above 0 to 1. */
    public double getPartialPhysicsTick() {
        return this.partialPhysicsTick;
    }

    /** One server tick of physics: each substep runs every sub-level's pre-physics tick, then integrates its forces. */
    public void tick() {
        double timeStep = TICK_SECONDS / SUBSTEPS;
        for (int step = 1; step <= SUBSTEPS; step++) {
            this.partialPhysicsTick = (double) step / SUBSTEPS;
            for (ServerSubLevel subLevel : List.copyOf(this.subLevels)) {
                if (!subLevel.isRemoved()) {
                    subLevel.prePhysicsTick(this, subLevel.getHandle(), timeStep);
                    subLevel.integrate(timeStep);
                }
            }
        }
    }
}
