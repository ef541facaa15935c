// Stand-in for Create's RedstoneLinkBlockEntity: holds the link's two frequency items in its saved data.
package com.simibubi.create.content.redstone.link;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Only keeps the two frequency items; Create's link block entity also joins the link network and
 * sends or receives a signal, which this stub never does.
 */
public class RedstoneLinkBlockEntity extends BlockEntity {

    public static final BlockEntityType<RedstoneLinkBlockEntity> TYPE = BlockEntityType.register("create:redstone_link", RedstoneLinkBlockEntity::new);

    private ItemStack first = ItemStack.EMPTY;
    private ItemStack last = ItemStack.EMPTY;

    public RedstoneLinkBlockEntity(BlockPos pos, BlockState state) {
        super(TYPE, pos, state);
    }

    public void setFrequency(ItemStack first, ItemStack last) {
        this.first = first;
        this.last = last;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        tag.put("FrequencyFirst", this.first.isEmpty() ? new CompoundTag() : this.first.save(registries));
        tag.put("FrequencyLast", this.last.isEmpty() ? new CompoundTag() : this.last.save(registries));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        this.first = ItemStack.parseOptional(registries, tag.getCompound("FrequencyFirst"));
        this.last = ItemStack.parseOptional(registries, tag.getCompound("FrequencyLast"));
    }
}
