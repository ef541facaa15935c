/*
 * Checks a thruster on a ship-borne contraption, with supply off so only the fuel set by hand is
 * present. It should burn FUEL_PER_TICK on each powered tick, light its block in both the
 * contraption's data and the live block entity, and push the ship. When the signal drops it should
 * stop burning and go dark.
 */
package zalvario;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import example.Content;
import example.SampleWorld;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.neoforged.neoforge.fluids.FluidStack;

import org.junit.jupiter.api.Test;

/** A thruster on a contraption is ticked, told of redstone changes, and its block writes land on the contraption. */
class ThrusterTest {

    @Test
    void thrusterBurnsFuelWhilePoweredAndItsLitStateLandsOnTheContraption() throws Exception {
        Game.start("supplyResources = false");
        final SampleWorld world = Game.world(5, true);
        final Content.Thruster thruster = (Content.Thruster) Game.actors(world).getBlockEntity(SampleWorld.THRUSTER);
        thruster.tank.setFluid(new FluidStack(Content.FUEL, 100));
        Game.tick(world, 1);
        // One unpowered tick burns nothing.
        assertEquals(100, thruster.tank.getFluidAmount());

        world.transmitter.strength = 7;
        Game.tick(world, 3);
        // All three ticks after the signal rises burn fuel, so the signal takes effect on the
        // first of them.
        assertEquals(100 - 3 * Content.Thruster.FUEL_PER_TICK, thruster.tank.getFluidAmount());
        assertTrue(world.block(Content.THRUSTER).state().getValue(BlockStateProperties.LIT));
        assertTrue(thruster.getBlockState().getValue(BlockStateProperties.LIT));
        // At strength 7 the ship's force exceeds half the thruster's maximum.
        assertTrue(world.ship.getHandle().force().length() > Content.Thruster.MAX_THRUST / 2);

        world.transmitter.strength = 0;
        Game.tick(world, 1);
        assertFalse(world.block(Content.THRUSTER).state().getValue(BlockStateProperties.LIT));
        // The unpowered tick leaves the fuel where the three powered ticks left it.
        assertEquals(100 - 3 * Content.Thruster.FUEL_PER_TICK, thruster.tank.getFluidAmount());
    }
}
