/*
 * Collects the fluid, item and energy handlers a moving contraption can draw from, then pushes
 * resources from them into the block at a given position. gather takes the contraption's mounted
 * storage and, for bearing-driven contraptions when the config allows it, the capabilities of
 * blocks touching the controller. supply then moves, into the first handler found at the target,
 * up to 250 fluid from each fluid source, one item transfer of at most 16, and energy from each
 * energy source. The handler lists are filled only in gather and only read afterwards.
 */
package zalvario;

import com.simibubi.create.content.contraptions.AbstractContraptionEntity;
import com.simibubi.create.content.contraptions.Contraption;
import com.simibubi.create.content.contraptions.ControlledContraptionEntity;
import com.simibubi.create.content.contraptions.MountedStorageManager;

import zalvario.mixin.ControlledContraptionEntityAccessor;

import dev.ryanhcode.sable.api.block.BlockEntitySubLevelActor;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.fluids.FluidUtil;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.items.IItemHandler;

final class ResourceSupply {

    private static final int MAX_FLUID_PER_TRANSFER = 250;
    private static final int MAX_ITEMS_PER_TRANSFER = 16;
    /**
     * This limit applies per source, so with two energy sources one supply call can move up to
     * 200,000.
     */
    private static final int MAX_ENERGY_PER_TRANSFER = 100_000;

    private final List<IFluidHandler> fluidSources = new ArrayList<>();
    private final List<IItemHandler> itemSources = new ArrayList<>();
    private final List<IEnergyStorage> energySources = new ArrayList<>();

    private ResourceSupply() {
    }

    static ResourceSupply gather(
            final AbstractContraptionEntity moving, final Contraption contraption, final ServerLevel level) {
        final ResourceSupply supply = new ResourceSupply();

        final MountedStorageManager storage = contraption.getStorage();
        if (storage != null) {
            if (storage.getFluids() != null) {
                supply.fluidSources.add(storage.getFluids());
            }
            if (storage.getAllItems() != null) {
                supply.itemSources.add(storage.getAllItems());
            }
        }

        if (moving instanceof ControlledContraptionEntity && CompatConfig.supplyFromBearing()) {
            final BlockPos controller = ((ControlledContraptionEntityAccessor) moving).zalvario$getControllerPos();
            if (controller != null) {
                // Checks all six neighbours of the controller and skips sub-level actor block
                // entities. Each capability is requested from the face that points back at the
                // controller.
                for (final Direction direction : Direction.values()) {
                    final BlockPos position = controller.relative(direction);
                    final BlockEntity block = level.getBlockEntity(position);
                    if (block == null || block instanceof BlockEntitySubLevelActor) {
                        continue;
                    }
                    final Direction fromSide = direction.getOpposite();
                    addIfPresent(supply.fluidSources,
                            level.getCapability(Capabilities.FluidHandler.BLOCK, position, fromSide));
                    addIfPresent(supply.itemSources,
                            level.getCapability(Capabilities.ItemHandler.BLOCK, position, fromSide));
                    addIfPresent(supply.energySources,
                            level.getCapability(Capabilities.EnergyStorage.BLOCK, position, fromSide));
                }
            }
        }

        return supply;
    }

    private static <T> void addIfPresent(final List<T> list, final T handler) {
        if (handler != null) {
            list.add(handler);
        }
    }

    boolean isEmpty() {
        return fluidSources.isEmpty() && itemSources.isEmpty() && energySources.isEmpty();
    }

    void supply(final Level level, final BlockPos position) {
        if (!fluidSources.isEmpty()) {
            final IFluidHandler target = find(level, Capabilities.FluidHandler.BLOCK, position);
            if (target != null) {
                for (final IFluidHandler source : fluidSources) {
                    // The identity check keeps a handler from being drained into itself when the
                    // target resolves to the same object as a source.
                    if (source != target) {
                        FluidUtil.tryFluidTransfer(target, source, MAX_FLUID_PER_TRANSFER, true);
                    }
                }
            }
        }
        if (!itemSources.isEmpty()) {
            final IItemHandler target = find(level, Capabilities.ItemHandler.BLOCK, position);
            if (target != null) {
                for (final IItemHandler source : itemSources) {
                    // Stops at the first source that moves anything, so at most one stack of up to
                    // 16 items moves per call.
                    if (source != target && transferItems(source, target)) {
                        break;
                    }
                }
            }
        }
        if (!energySources.isEmpty()) {
            final IEnergyStorage target = find(level, Capabilities.EnergyStorage.BLOCK, position);
            if (target == null || !target.canReceive()) {
                return;
            }
            for (final IEnergyStorage source : energySources) {
                if (source == target || !source.canExtract()) {
                    continue;
                }
                // Runs a simulated receive, then a simulated extract of that amount, then the real
                // extract; the target really receives whatever that extract returns. If the target
                // accepts nothing, the remaining sources are skipped. Example: the target takes
                // 40,000 and the source can give 25,000, so 25,000 moves.
                final int accepted = target.receiveEnergy(MAX_ENERGY_PER_TRANSFER, true);
                if (accepted <= 0) {
                    break;
                }
                final int drawn = source.extractEnergy(accepted, true);
                if (drawn > 0) {
                    target.receiveEnergy(source.extractEnergy(drawn, false), false);
                }
            }
        }
    }

    /**
     * Tries the unsided capability first, then each direction in Direction.values() order, and
     * returns the first non-null handler, or null.
     */
    private static <T> T find(
            final Level level, final BlockCapability<T, Direction> capability, final BlockPos position) {
        final T unsided = level.getCapability(capability, position, null);
        if (unsided != null) {
            return unsided;
        }
        for (final Direction direction : Direction.values()) {
            final T sided = level.getCapability(capability, position, direction);
            if (sided != null) {
                return sided;
            }
        }
        return null;
    }

    /**
     * Takes the first source slot with extractable items and the first compatible target slot that
     * accepts them. It moves as many items as the simulated insert allows and returns true. It
     * returns false when no slot pair works.
     */
    private static boolean transferItems(final IItemHandler source, final IItemHandler target) {
        for (int sourceSlot = 0; sourceSlot < source.getSlots(); sourceSlot++) {
            final ItemStack extracted = source.extractItem(sourceSlot, MAX_ITEMS_PER_TRANSFER, true);
            if (extracted.isEmpty()) {
                continue;
            }
            // A getBurnTime(null) result above zero marks the stack as fuel, which is what lets an
            // empty target slot take it.
            final boolean fuel = extracted.getBurnTime(null) > 0;
            for (int targetSlot = 0; targetSlot < target.getSlots(); targetSlot++) {
                final ItemStack resident = target.getStackInSlot(targetSlot);
                // Empty slots only receive fuel; filled slots only matching stacks.
                final boolean compatible =
                        resident.isEmpty() ? fuel : ItemStack.isSameItemSameComponents(resident, extracted);
                if (!compatible) {
                    continue;
                }
                final ItemStack leftover = target.insertItem(targetSlot, extracted, true);
                // Example: extracting 16 when the slot can take 10 leaves 6, so movable is 10, and
                // only 10 are really extracted.
                final int movable = extracted.getCount() - leftover.getCount();
                if (movable <= 0) {
                    continue;
                }
                final ItemStack moved = source.extractItem(sourceSlot, movable, false);
                final ItemStack rejected = target.insertItem(targetSlot, moved, false);
                // Anything the real insert refuses goes back into the source slot it came from.
                if (!rejected.isEmpty()) {
                    source.insertItem(sourceSlot, rejected, false);
                }
                return true;
            }
        }
        return false;
    }
}
