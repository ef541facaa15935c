// Stand-in for Minecraft's BlockEntityType: makes the block entities of one kind.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Holds only a factory; Minecraft's type also keeps the blocks it is valid for.
 */
public final class BlockEntityType<T extends BlockEntity> {

    private final Factory<? extends T> factory;

    private BlockEntityType(Factory<? extends T> factory) {
        this.factory = factory;
    }

    public static <T extends BlockEntity> BlockEntityType<T> register(String id, Factory<? extends T> factory) {
        return BuiltInRegistries.BLOCK_ENTITY_TYPE.register(ResourceLocation.parse(id), new BlockEntityType<>(factory));
    }

    public T create(BlockPos pos, BlockState state) {
        return this.factory.create(pos, state);
    }

    @FunctionalInterface
    public interface Factory<T extends BlockEntity> {
        T create(BlockPos pos, BlockState state);
    }
}
