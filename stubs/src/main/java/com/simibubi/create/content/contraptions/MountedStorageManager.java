// Stand-in for Create's MountedStorageManager: the tanks and item stores on a contraption, as one fluid and one item handler.
package com.simibubi.create.content.contraptions;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate.StructureBlockInfo;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.items.IItemHandler;

public class MountedStorageManager {

    private static final Set<BlockEntityType<?>> MOUNTABLE = new HashSet<>();

    private final List<BlockEntity> mounted = new ArrayList<>();
    private final List<IFluidHandler> tanks = new ArrayList<>();
    private final List<IItemHandler> inventories = new ArrayList<>();

    /** What Create's mounted storage registries do in the game: blocks of this type keep working as storage while they move. */
    public static void registerMountable(BlockEntityType<?> type) {
        MOUNTABLE.add(type);
    }

    void mount(BlockEntity blockEntity) {
        if (!MOUNTABLE.contains(blockEntity.getType())) {
            return;
        }
        this.mounted.add(blockEntity);
        IFluidHandler tank = Capabilities.FluidHandler.BLOCK.getCapability(blockEntity, null);
        IItemHandler inventory = Capabilities.ItemHandler.BLOCK.getCapability(blockEntity, null);
        if (tank != null) {
            this.tanks.add(tank);
        }
        if (inventory != null) {
            this.inventories.add(inventory);
        }
    }

    /** Writes what the mounted stores hold now into their blocks' saved data, before the blocks are placed again. */
    void writeBack(Contraption contraption, BlockPos anchor, HolderLookup.Provider registries) {
        for (BlockEntity blockEntity : this.mounted) {
            BlockPos pos = blockEntity.getBlockPos();
            BlockPos local = pos.offset(-anchor.getX(), -anchor.getY(), -anchor.getZ());
            StructureBlockInfo info = contraption.getBlocks().get(local);
            if (info != null) {
                contraption.getBlocks().put(local, new StructureBlockInfo(local, info.state(), blockEntity.saveWithFullMetadata(registries)));
            }
        }
    }

    public IFluidHandler getFluids() {
        return new IFluidHandler() {
            @Override
            public int fill(FluidStack resource, FluidAction action) {
                int filled = 0;
                for (IFluidHandler tank : MountedStorageManager.this.tanks) {
                    filled += tank.fill(resource.copyWithAmount(resource.getAmount() - filled), action);
                }
                return filled;
            }

            @Override
            public FluidStack drain(FluidStack resource, FluidAction action) {
                int drained = 0;
                for (IFluidHandler tank : MountedStorageManager.this.tanks) {
                    drained += tank.drain(resource.copyWithAmount(resource.getAmount() - drained), action).getAmount();
                }
                return resource.copyWithAmount(drained);
            }

            @Override
            public FluidStack drain(int maxDrain, FluidAction action) {
                for (IFluidHandler tank : MountedStorageManager.this.tanks) {
                    FluidStack first = tank.drain(maxDrain, FluidAction.SIMULATE);
                    if (!first.isEmpty()) {
                        return drain(first.copyWithAmount(maxDrain), action);
                    }
                }
                return FluidStack.EMPTY;
            }
        };
    }

    public IItemHandler getAllItems() {
        return new IItemHandler() {
            @Override
            public int getSlots() {
                return MountedStorageManager.this.inventories.stream().mapToInt(IItemHandler::getSlots).sum();
            }

            @Override
            public ItemStack getStackInSlot(int slot) {
                return at(slot, (inventory, index) -> inventory.getStackInSlot(index));
            }

            @Override
            public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
                return at(slot, (inventory, index) -> inventory.insertItem(index, stack, simulate));
            }

            @Override
            public ItemStack extractItem(int slot, int amount, boolean simulate) {
                return at(slot, (inventory, index) -> inventory.extractItem(index, amount, simulate));
            }

            private ItemStack at(int slot, java.util.function.BiFunction<IItemHandler, Integer, ItemStack> action) {
                int index = slot;
                for (IItemHandler inventory : MountedStorageManager.this.inventories) {
                    if (index < inventory.getSlots()) {
                        return action.apply(inventory, index);
                    }
                    index -= inventory.getSlots();
                }
                return ItemStack.EMPTY;
            }
        };
    }
}
