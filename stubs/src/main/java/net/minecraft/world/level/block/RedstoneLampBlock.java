// Stand-in for Minecraft's RedstoneLampBlock: a lamp with its lit state.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * Unlike Minecraft's lamp, this one never reacts to signals.
 */
public class RedstoneLampBlock extends Block {

    public static final Property<Boolean> LIT = BlockStateProperties.LIT;

    public RedstoneLampBlock() {
        super(Map.of(LIT, false));
    }
}
