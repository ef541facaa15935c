// Stand-in for Create's RotationPropagator: which blocks can pass rotation to which, and at what ratio.
package com.simibubi.create.content.kinetics;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import dev.simulated_team.simulated.util.extra_kinetics.ExtraBlockPos;
import dev.simulated_team.simulated.util.extra_kinetics.ExtraKinetics;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class RotationPropagator {

    /**
     * The speed ratio from one block to another: a rule of either block's own first, else 1 when both turn about the
     * axis of the line between them, else 0 for no link.
     */
    private static float getRotationSpeedModifier(KineticBlockEntity from, KineticBlockEntity to) {
        float own = from.propagateRotationTo(to);
        if (own != 0) {
            return own;
        }
        float reverse = to.propagateRotationTo(from);
        if (reverse != 0) {
            return 1 / reverse;
        }
        BlockPos a = from.getBlockPos();
        BlockPos b = to.getBlockPos();
        for (Direction direction : Direction.values()) {
            if (a.relative(direction).equals(b)) {
                // Only aligned shafts link here; Create also links meshed cogwheels, which reverse
                // the spin or change its ratio.
                return from.getAxis() == direction.getAxis() && to.getAxis() == direction.getAxis() ? 1 : 0;
            }
        }
        return 0;
    }

    /**
     * The six neighbouring positions; beside each neighbour with extra kinetics, an ExtraBlockPos for that part too, as
     * Simulated adds in the game.
     */
    private static List<BlockPos> getPotentialNeighbourLocations(KineticBlockEntity blockEntity) {
        List<BlockPos> neighbours = new ArrayList<>();
        for (Direction direction : Direction.values()) {
            BlockPos neighbour = blockEntity.getBlockPos().relative(direction);
            neighbours.add(neighbour);
            if (blockEntity.getLevel() != null && blockEntity.getLevel().getBlockEntity(neighbour) instanceof ExtraKinetics) {
                neighbours.add(new ExtraBlockPos(neighbour));
            }
        }
        return neighbours;
    }
}
