package zalvario;

import static org.junit.jupiter.api.Assertions.assertEquals;

import example.Content;
import example.SampleWorld;

import org.junit.jupiter.api.Test;

/** Fuel, items and FE handed to thrusters from the contraption's storage and from beside the bearing. */
class SupplyTest {

    /** A new sample world on the ground after the given number of the actors' ticks; supply runs every fifth. */
    private static Content.Thruster thrusterAfter(final int ticks) {
        final SampleWorld world = new SampleWorld(8);
        // One extra tick brings the actors into being before the counted ticks.
        Game.tick(world, 1 + ticks);
        return (Content.Thruster) Game.actors(world).getBlockEntity(SampleWorld.THRUSTER);
    }

    @Test
    void suppliesFromStorageAndBesideTheBearingByTheRules() throws Exception {
        Game.start();
        // 250 mB from each fluid source, all 8 coal of the first item source, FE up to what the thruster holds.
        final Content.Thruster thruster = thrusterAfter(5);
        assertEquals(500, thruster.tank.getFluidAmount());
        assertEquals(8, thruster.items.getStackInSlot(0).getCount());
        assertEquals(20_000, thruster.energy.getEnergyStored());

        Game.configure("supplyFromBearing = false");
        final Content.Thruster storageOnly = thrusterAfter(10);
        assertEquals(500, storageOnly.tank.getFluidAmount());
        assertEquals(8, storageOnly.items.getStackInSlot(0).getCount());
        // With supply from the bearing off, no FE arrives: all of it came from beside the bearing.
        assertEquals(0, storageOnly.energy.getEnergyStored());

        Game.configure("supplyResources = false");
        // With supply off, the tank stays empty.
        assertEquals(0, thrusterAfter(10).tank.getFluidAmount());
    }
}
