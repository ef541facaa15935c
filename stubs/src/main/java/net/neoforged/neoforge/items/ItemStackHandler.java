// Stand-in for NeoForge's ItemStackHandler: a fixed number of item slots of up to one stack each.
package net.neoforged.neoforge.items;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

public class ItemStackHandler implements IItemHandler {

    private final ItemStack[] stacks;

    public ItemStackHandler(int size) {
        this.stacks = new ItemStack[size];
        Arrays.fill(this.stacks, ItemStack.EMPTY);
    }

    /**
     * No onContentsChanged call follows a change here, unlike NeoForge's handler, which calls it
     * after each real set, insert or extract.
     */
    public void setStackInSlot(int slot, ItemStack stack) {
        this.stacks[slot] = stack;
    }

    @Override
    public int getSlots() {
        return this.stacks.length;
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        return this.stacks[slot];
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        ItemStack existing = this.stacks[slot];
        if (stack.isEmpty() || !existing.isEmpty() && !ItemStack.isSameItemSameComponents(existing, stack)) {
            return stack;
        }
        // Only the item's max stack size limits the slot, while NeoForge also caps it by
        // getSlotLimit and checks isItemValid.
        int accepted = Math.min(stack.getMaxStackSize() - existing.getCount(), stack.getCount());
        if (accepted <= 0) {
            return stack;
        }
        if (!simulate) {
            this.stacks[slot] = stack.copyWithCount(existing.getCount() + accepted);
        }
        return stack.copyWithCount(stack.getCount() - accepted);
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        ItemStack existing = this.stacks[slot];
        int extracted = Math.min(amount, existing.getCount());
        if (extracted <= 0) {
            return ItemStack.EMPTY;
        }
        if (!simulate) {
            this.stacks[slot] = existing.copyWithCount(existing.getCount() - extracted);
        }
        return existing.copyWithCount(extracted);
    }
}
