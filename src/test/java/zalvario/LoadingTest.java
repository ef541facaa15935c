/*
 * Starts the game with a config that sets a multiplier, excludes one type and turns supply off. It
 * checks that each value is read and that the mixin was applied. It then reloads with invalid
 * values and checks that the defaults come back.
 */
package zalvario;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.simibubi.create.content.contraptions.AbstractContraptionEntity;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.ModList;

import org.junit.jupiter.api.Test;

/** The host loads the mod, applies its mixins and reads its config file. */
class LoadingTest {

    @Test
    void loadsTheModWithItsMixinsAndConfig() throws Exception {
        Game.start("thrustMultiplier = 2.5", "excludedBlockEntities = [\"sample:thruster\"]", "supplyResources = false");
        assertTrue(ModList.get().isLoaded(ContraptionThrustCompat.MOD_ID));
        // The mixin makes the contraption entity class implement ActorsHolder.
        assertTrue(ActorsHolder.class.isAssignableFrom(AbstractContraptionEntity.class));
        assertEquals(2.5, CompatConfig.thrustMultiplier());
        assertFalse(CompatConfig.supplyResources());
        assertTrue(CompatConfig.isExcluded(ResourceLocation.parse("sample:thruster")));
        assertFalse(CompatConfig.isExcluded(ResourceLocation.parse("simulated:analog_transmission")));

        // An excluded type is never simulated: only the propeller is left.
        assertEquals(1, Game.actors(Game.world(2, false)).size());

        Game.configure("thrustMultiplier = 500.0", "diagnostics = \"yes\"");
        // 500 is refused and the default 1.0 applies. The string given for a boolean reads as
        // false, and supplyResources, now absent from the file, is back to true.
        assertEquals(1.0, CompatConfig.thrustMultiplier());
        assertFalse(CompatConfig.diagnostics());
        assertTrue(CompatConfig.supplyResources());
    }
}
