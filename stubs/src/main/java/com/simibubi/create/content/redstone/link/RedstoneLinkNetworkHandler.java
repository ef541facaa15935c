// Stand-in for Create's RedstoneLinkNetworkHandler: per level, the links of each frequency pair, and the link range.
package com.simibubi.create.content.redstone.link;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.createmod.catnip.data.Couple;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.joml.Vector3d;

public class RedstoneLinkNetworkHandler {

    /**
     * The range is fixed here; in Create it comes from its config.
     */
    public static final int LINK_RANGE = 256;

    private final Map<Level, Map<Couple<Frequency>, Set<IRedstoneLinkable>>> networks = new WeakHashMap<>();

    public Map<Couple<Frequency>, Set<IRedstoneLinkable>> networksIn(Level level) {
        return this.networks.computeIfAbsent(level, ignored -> new HashMap<>());
    }

    public void addToNetwork(Level level, IRedstoneLinkable actor) {
        networksIn(level).computeIfAbsent(actor.getNetworkKey(), ignored -> new LinkedHashSet<>()).add(actor);
    }

    public void removeFromNetwork(Level level, IRedstoneLinkable actor) {
        Set<IRedstoneLinkable> network = networksIn(level).get(actor.getNetworkKey());
        if (network != null && network.remove(actor) && network.isEmpty()) {
            networksIn(level).remove(actor.getNetworkKey());
        }
    }

    /**
     * Whether two links are within the link range of each other. A position on a sub-level's plot counts from where
     * the sub-level stands in the world, as Sable's compatibility makes it count in the game.
     */
    public static boolean withinRange(IRedstoneLinkable from, IRedstoneLinkable to) {
        return from == to || inWorld(from.getLocation()).distanceSquared(inWorld(to.getLocation())) <= (double) LINK_RANGE * LINK_RANGE;
    }

    private static Vector3d inWorld(BlockPos pos) {
        Vector3d position = new Vector3d(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5);
        for (ServerSubLevel subLevel : SubLevelPhysicsSystem.allSubLevels()) {
            if (!subLevel.isRemoved() && subLevel.plotContains(position.x, position.z)) {
                return subLevel.logicalPose().transformPosition(position);
            }
        }
        return position;
    }

    /** The item on one of a link's two frequency slots; equal for the same item. */
    public record Frequency(Item item) {

        /**
         * Only the item counts here; Create also compares the item's components.
         */
        public static Frequency of(ItemStack stack) {
            return new Frequency(stack.getItem());
        }
    }
}
