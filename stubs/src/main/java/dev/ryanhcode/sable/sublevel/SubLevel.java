// Stand-in for Sable's SubLevel: a plot region of its level, shown in the world at its pose.
package dev.ryanhcode.sable.sublevel;

import java.util.UUID;

import net.minecraft.core.BlockPos;

public abstract class SubLevel {

    /** Plots are square columns of this width, far from the world's own blocks. */
    public static final int PLOT_SIZE = 1024;

    private final UUID uniqueId = UUID.randomUUID();
    private final BlockPos plotOrigin;
    private final Pose pose;
    private boolean removed;

    protected SubLevel(BlockPos plotOrigin, Pose pose) {
        this.plotOrigin = plotOrigin;
        this.pose = pose;
    }

    public UUID getUniqueId() {
        return this.uniqueId;
    }

    public BlockPos getPlotOrigin() {
        return this.plotOrigin;
    }

    public boolean plotContains(double x, double z) {
        return x >= this.plotOrigin.getX() && x < this.plotOrigin.getX() + PLOT_SIZE
            && z >= this.plotOrigin.getZ() && z < this.plotOrigin.getZ() + PLOT_SIZE;
    }

    public Pose logicalPose() {
        return this.pose;
    }

    public boolean isRemoved() {
        return this.removed;
    }

    public void remove() {
        this.removed = true;
    }
}
