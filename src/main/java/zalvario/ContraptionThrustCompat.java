/*
 * Mod entry point whose constructor registers CompatConfig.SPEC as the common config; LOGGER is
 * the shared logger the simulation classes write warnings and diagnostics to.
 */
package zalvario;

import com.mojang.logging.LogUtils;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;

import org.slf4j.Logger;

/**
 * Mod entry point; registers the common config.
 */

@Mod(ContraptionThrustCompat.MOD_ID)
public class ContraptionThrustCompat {

    public static final String MOD_ID = "contraption_thrust_compat";

    public static final Logger LOGGER = LogUtils.getLogger();

    public ContraptionThrustCompat(final IEventBus modEventBus, final ModContainer modContainer) {
        modContainer.registerConfig(ModConfig.Type.COMMON, CompatConfig.SPEC);
    }

}
