/*
 * Follows the actors of one contraption through their lifecycle. They are dropped and killed when
 * the mod is disabled by config, and rebuilt as a new object when it is enabled again. They move
 * onto a sub-level that replaces the ship, and are killed with their force cleared when the entity
 * goes. A second test checks that thruster fuel is copied onto the contraption's block data
 * periodically rather than every tick, and again on disassembly.
 */
package zalvario;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.simibubi.create.content.contraptions.ControlledContraptionEntity;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import example.Content;
import example.SampleWorld;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The actors' lifecycle and their data written back onto the contraption. */
class LifecycleTest {

    @BeforeAll
    static void start() throws Exception {
        // One start serves both tests; each builds its own world.
        Game.start();
    }

    @Test
    void actorsAreReleasedRebuiltAndMovedToAnotherSubLevel() throws Exception {
        final SampleWorld world = Game.world(5, true);
        final ActorsHolder holder = (ActorsHolder) world.contraption();
        final ContraptionActors first = holder.zalvario$getActors();
        // The actors first belong to the ship the contraption was assembled onto.
        assertSame(world.ship, first.subLevel());

        Game.configure("enabled = false");
        Game.tick(world, 1);
        assertNull(holder.zalvario$getActors());
        assertFalse(first.isAlive());
        // Once released, the actors add no force, so the ship's total is zero.
        assertEquals(0, world.ship.getHandle().force().length());

        Game.configure("enabled = true");
        Game.tick(world, 1);
        final ContraptionActors rebuilt = holder.zalvario$getActors();
        assertNotNull(rebuilt);
        // Re-enabling builds new actors instead of reviving the released ones.
        assertNotSame(first, rebuilt);

        world.ship.remove();
        // The new sub-level has the same plot, pose and mass, so only the sub-level object
        // differs.
        final ServerSubLevel next = new ServerSubLevel(world.ship.getPlotOrigin(), world.ship.logicalPose(), world.ship.getMassData());
        world.physics.add(next);
        Game.tick(world, 1);
        // One tick is enough for the actors to follow the contraption to the new sub-level and
        // push it.
        assertSame(next, rebuilt.subLevel());
        assertTrue(next.getHandle().force().length() > 0);

        world.contraption().discard();
        Game.tick(world, 1);
        // Discarding the entity kills the actors on the next tick and takes their force off the
        // sub-level.
        assertFalse(rebuilt.isAlive());
        assertEquals(0, next.getHandle().force().length());
    }

    @Test
    void dataIsWrittenBackEveryTwentyTicksAndBeforeDisassembly() {
        final SampleWorld world = Game.world(5, true);
        // Strength 7 makes the thruster burn, so the live fuel keeps falling from here on.
        world.transmitter.strength = 7;
        final Content.Thruster live = (Content.Thruster) Game.actors(world).getBlockEntity(SampleWorld.THRUSTER);
        Game.tick(world, 19);
        // After 19 more ticks, the copy in the contraption's block data still equals the live
        // tank.
        assertEquals(live.tank.getFluidAmount(), world.block(Content.THRUSTER).nbt().getInt("Fuel"));
        Game.tick(world, 3);
        // Three ticks later the live tank has burned on while the copy has not, so the copy is not
        // rewritten every tick.
        assertNotEquals(live.tank.getFluidAmount(), world.block(Content.THRUSTER).nbt().getInt("Fuel"));

        final ControlledContraptionEntity entity = world.contraption();
        // Disassembly writes the data back once more, so the thruster placed in the level holds
        // the live amount.
        entity.disassemble();
        // The placed position is found the way disassemble finds it: the thruster's centre through
        // toGlobalVector at partial tick 1.
        final BlockPos placed = BlockPos.containing(entity.toGlobalVector(Vec3.atCenterOf(SampleWorld.THRUSTER), 1.0F));
        assertEquals(live.tank.getFluidAmount(), ((Content.Thruster) world.level.getBlockEntity(placed)).tank.getFluidAmount());
    }
}
