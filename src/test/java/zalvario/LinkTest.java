/*
 * Checks a redstone link receiver on a ship-borne contraption. It should take the strength of the
 * sample transmitter only, ignoring one on another frequency and one out of range. Its signal
 * should power the link block, light the lamp and reach the thruster's neighbour signal.
 */
package zalvario;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.simibubi.create.Create;
import com.simibubi.create.content.redstone.link.RedstoneLinkBlock;

import example.Content;
import example.SampleWorld;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.RedstoneLampBlock;

import org.junit.jupiter.api.Test;

/** A redstone link receiver on a contraption on a ship, its lamp and the signal its neighbours read. */
class LinkTest {

    @Test
    void receiverFollowsTheTransmitterInRangeOnItsFrequency() throws Exception {
        Game.start();
        final SampleWorld world = Game.world(5, true);
        // Its dyes are those of the out-of-range transmitter in the other order. Both extra
        // transmitters send 15, so hearing either one would show up as 15.
        final Content.LinkTransmitter otherFrequency = new Content.LinkTransmitter(new BlockPos(0, 64, 12), Content.BLUE_DYE, Content.RED_DYE);
        final Content.LinkTransmitter outOfRange = new Content.LinkTransmitter(new BlockPos(300, 64, 0), Content.RED_DYE, Content.BLUE_DYE);
        otherFrequency.strength = 15;
        outOfRange.strength = 15;
        Create.REDSTONE_LINK_NETWORK_HANDLER.addToNetwork(world.level, otherFrequency);
        Create.REDSTONE_LINK_NETWORK_HANDLER.addToNetwork(world.level, outOfRange);
        final ContraptionActors actors = Game.actors(world);
        Game.tick(world, 1);
        // With the sample transmitter still at 0, the receiver reads 0 even though both extra
        // transmitters send 15.
        assertEquals(0, actors.getReceiver(SampleWorld.RECEIVER).getStrength());
        assertFalse(world.block(Content.LAMP).state().getValue(RedstoneLampBlock.LIT));

        world.transmitter.strength = 9;
        Game.tick(world, 1);
        assertEquals(9, actors.getReceiver(SampleWorld.RECEIVER).getStrength());
        assertTrue(world.block(Content.LINK).state().getValue(RedstoneLinkBlock.POWERED));
        assertTrue(world.block(Content.LAMP).state().getValue(RedstoneLampBlock.LIT));
        // The thruster's level reports the receiver's 9 as the best neighbour signal at the
        // thruster's local position.
        assertEquals(9, actors.getBlockEntity(SampleWorld.THRUSTER).getLevel().getBestNeighborSignal(SampleWorld.THRUSTER));

        world.transmitter.strength = 0;
        Game.tick(world, 1);
        // Dropping to 0 unpowers the link and puts out the lamp within one tick.
        assertFalse(world.block(Content.LINK).state().getValue(RedstoneLinkBlock.POWERED));
        assertFalse(world.block(Content.LAMP).state().getValue(RedstoneLampBlock.LIT));
    }
}
