// Stand-in for Minecraft's ItemStack: a count of one item, saved as its id and count.
package net.minecraft.world.item;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeType;

/**
 * In this stub two stacks count as the same when they hold the same Item object, and every stack
 * reports a maximum size of 64 whatever its item.
 */
public final class ItemStack {

    public static final ItemStack EMPTY = new ItemStack(null, 0);

    private final Item item;
    private int count;

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public static ItemStack parseOptional(HolderLookup.Provider registries, CompoundTag tag) {
        Item item = tag.contains("id") ? BuiltInRegistries.ITEM.get(ResourceLocation.parse(tag.getString("id"))) : null;
        return item == null ? EMPTY : new ItemStack(item, tag.contains("count") ? tag.getInt("count") : 1);
    }

    public CompoundTag save(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        tag.putString("id", BuiltInRegistries.ITEM.getKey(this.item).toString());
        tag.putInt("count", this.count);
        return tag;
    }

    public static boolean isSameItemSameComponents(ItemStack first, ItemStack second) {
        // Only the item is compared here, unlike Minecraft, whose check also requires equal data
        // components.
        return first.item == second.item;
    }

    public boolean isEmpty() {
        return this.item == null || this.count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? null : this.item;
    }

    public int getCount() {
        return isEmpty() ? 0 : this.count;
    }

    public int getMaxStackSize() {
        // A fixed 64 in this stub, unlike Minecraft, which returns the item's own limit (for
        // example 16 or 1).
        return 64;
    }

    public ItemStack copyWithCount(int count) {
        return count <= 0 || this.item == null ? EMPTY : new ItemStack(this.item, count);
    }


    public int getBurnTime(RecipeType<?> recipeType) {
        return isEmpty() ? 0 : this.item.burnTime();
    }
}
