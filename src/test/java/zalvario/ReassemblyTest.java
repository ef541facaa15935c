/*
 * Checks the mark set on a bearing before a physics assembly. A running bearing runs again on the
 * new ship, with the contraption contained by it, and a bearing that never ran stays down. A
 * marked bearing whose speed was zeroed restarts when speed returns after 199 ticks, but not after
 * 202.
 */
package zalvario;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.simibubi.create.content.contraptions.bearing.MechanicalBearingBlockEntity;

import dev.ryanhcode.sable.Sable;

import example.SampleWorld;

import net.minecraft.nbt.CompoundTag;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A running bearing caught in a physics assembly is re-assembled on the new ship. */
class ReassemblyTest {

    @BeforeAll
    static void start() throws Exception {
        Game.start();
    }

    @Test
    void aRunningBearingRunsAgainOnTheNewShip() {
        final SampleWorld world = Game.world(5, true);
        assertTrue(Game.bearing(world).isRunning());
        // Sable reports the ship as the sub-level holding the re-assembled contraption.
        assertSame(world.ship, Sable.HELPER.getContaining(world.contraption()));
    }

    @Test
    void aBearingThatWasNotRunningStaysDown() {
        final SampleWorld world = new SampleWorld(8);
        // The world is never ticked before assembly, so the bearing has not started.
        world.assembleShip();
        Game.tick(world, 20);
        assertFalse(Game.bearing(world).isRunning());
        // No contraption exists, since none was assembled.
        assertNull(world.contraption());
    }

    @Test
    void theMarkWaitsTwoHundredTicksForTurningAndOutlastsClientSync() {
        final SampleWorld world = Game.world(2, false);
        ((MechanicalBearingBlockEntity) world.level.getBlockEntity(SampleWorld.BEARING)).setSpeed(0);
        world.assembleShip();
        final MechanicalBearingBlockEntity bearing = Game.bearing(world);
        // An empty update tag, as a client sync might send, must not wipe the mark.
        bearing.handleUpdateTag(new CompoundTag(), world.level.registryAccess());
        // Speed 0 at assembly keeps the bearing from restarting until speed 8 returns, on tick 199
        // here.
        Game.tick(world, 198);
        bearing.setSpeed(8);
        Game.tick(world, 1);
        assertTrue(bearing.isRunning());

        final SampleWorld late = Game.world(2, false);
        ((MechanicalBearingBlockEntity) late.level.getBlockEntity(SampleWorld.BEARING)).setSpeed(0);
        late.assembleShip();
        Game.tick(late, 201);
        Game.bearing(late).setSpeed(8);
        Game.tick(late, 1);
        // Speed returning only on tick 202 finds the mark gone.
        assertFalse(Game.bearing(late).isRunning());
    }
}
