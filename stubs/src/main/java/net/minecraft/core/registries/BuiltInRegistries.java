// Stand-in for Minecraft's BuiltInRegistries: the block entity type and item registries.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class BuiltInRegistries {

    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = new Registry<>();
    /**
     * An unknown id gives null here; Minecraft's item registry gives air.
     */
    public static final Registry<Item> ITEM = new Registry<>();

    private BuiltInRegistries() {
    }
}
