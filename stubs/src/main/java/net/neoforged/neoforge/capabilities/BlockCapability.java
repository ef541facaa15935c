// Stand-in for NeoForge's BlockCapability: a handler that block entities of registered types offer, by side.
package net.neoforged.neoforge.capabilities;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class BlockCapability<T, C> {

    private final String name;
    private final Map<BlockEntityType<?>, Provider<?, T, C>> providers = new HashMap<>();

    BlockCapability(String name) {
        this.name = name;
    }

    /** What RegisterCapabilitiesEvent.registerBlockEntity does in the game. */
    public <B extends BlockEntity> void registerBlockEntity(BlockEntityType<B> type, Provider<B, T, C> provider) {
        // A second provider for the same type replaces the first here, while NeoForge keeps every
        // provider and asks them in order until one gives a non-null handler.
        this.providers.put(type, provider);
    }

    @SuppressWarnings("unchecked")
    public T getCapability(BlockEntity blockEntity, C context) {
        Provider<BlockEntity, T, C> provider = (Provider<BlockEntity, T, C>) this.providers.get(blockEntity.getType());
        return provider == null ? null : provider.getCapability(blockEntity, context);
    }

    @Override
    public String toString() {
        return this.name;
    }

    @FunctionalInterface
    public interface Provider<B extends BlockEntity, T, C> {
        T getCapability(B blockEntity, C context);
    }
}
