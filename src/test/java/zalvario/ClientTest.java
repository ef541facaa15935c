/*
 * Checks a propeller on a contraption that was not made into a ship, on the client side. It should
 * report the shaft speed of 64, ease its spin toward that speed each tick and advance its angle by
 * the spin. Its angle should hold still while the game is paused.
 */
package zalvario;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import dev.eriksonn.aeronautics.content.blocks.propeller.small.BasePropellerBlockEntity;

import example.SampleWorld;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;

/** On the client, propellers on rendered contraptions follow the shaft speed and turn. */
class ClientTest {

    @Test
    void renderedPropellersFollowTheShaftAndTurnUnlessPaused() throws Exception {
        Game.start();
        final SampleWorld world = Game.world(3, false);
        final BasePropellerBlockEntity propeller = world.clientPropeller();
        // Three ticks into the bearing's run, the propeller already carries the shaft speed of 64.
        assertEquals(64, propeller.getSpeed());
        final float spin = propeller.rotationSpeed;
        final float angle = propeller.getAngle();
        Game.tick(world, 1);
        // One tick moves the spin 15% of the way from its old value to the angular form of 64.
        // From a spin of 0, for example, it would land at 0.15 times that target.
        assertEquals(spin + 0.15F * (KineticBlockEntity.convertToAngular(64) - spin), propeller.rotationSpeed, 1e-4);
        // The angle grows by the new spin, not the old one, so the spin is updated before the
        // angle within a tick.
        assertEquals(angle + propeller.rotationSpeed, propeller.getAngle(), 1e-3);

        Minecraft.getInstance().setPaused(true);
        Game.tick(world, 3);
        // Three paused ticks leave the angle where the last unpaused tick put it.
        assertEquals(angle + propeller.rotationSpeed, propeller.getAngle(), 1e-3);
    }
}
