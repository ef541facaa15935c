package zalvario.client;

import com.simibubi.create.content.contraptions.AbstractContraptionEntity;
import com.simibubi.create.content.contraptions.Contraption;
import com.simibubi.create.content.contraptions.render.ClientContraption;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import zalvario.AeroPropellers;
import zalvario.ContraptionThrustCompat;
import zalvario.KineticSimulation;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/**
 * Drives propeller spin on contraptions on the client when Aeronautics is loaded.
 *
 * <p>Each client tick the kinetic block entities of every rendered contraption are collected,
 * optionally run through a client kinetic simulation, and their propellers follow the shaft speed
 * and advance their angle. Any error disables the feature for the rest of the session.
 */
@EventBusSubscriber(modid = ContraptionThrustCompat.MOD_ID, value = Dist.CLIENT)
public final class ContraptionVisualTicker {

	/**
	 * Resolved once at class load; the feature stays off for the session when the mod is absent.
	 */
	private static final boolean AERONAUTICS = ModList.get().isLoaded("aeronautics");
	/**
	 * Once set, ticking stops for the rest of the session.
	 */
	private static boolean failed;
	/**
	 * Disables only the simulation; propellers still advance afterwards.
	 */
	private static boolean kineticsFailed;

	private ContraptionVisualTicker() {
	}

	@SubscribeEvent
	public static void onClientTick(ClientTickEvent.Post event) {
		if (!AERONAUTICS || failed) return;

		Minecraft minecraft = Minecraft.getInstance();
		ClientLevel level = minecraft.level;
		// Skipped while paused so propellers do not turn between frames.
		if (level == null || minecraft.isPaused()) return;

		try {
			for (Entity entity : level.entitiesForRendering()) {
				if (!(entity instanceof AbstractContraptionEntity contraptionEntity)) continue;
				Contraption contraption = contraptionEntity.getContraption();
				if (contraption == null) continue;
				tickContraption(contraption.getOrCreateClientContraptionLazy());
			}
		} catch (Exception | LinkageError e) {
			failed = true;
			ContraptionThrustCompat.LOGGER.warn("Disabled contraption propeller animation after an error", e);
		}
	}

	private static void tickContraption(ClientContraption contraption) {
		Map<BlockPos, KineticBlockEntity> kineticBlocks = new HashMap<>();
		for (BlockEntity blockEntity : contraption.renderedBlockEntityView) {
			if (blockEntity instanceof KineticBlockEntity kinetic)
				kineticBlocks.put(blockEntity.getBlockPos(), kinetic);
		}
		// Contraptions without kinetic blocks are skipped before the simulation is tried.
		if (kineticBlocks.isEmpty()) return;

		// simulate the contraption's kinetics on the client; when that succeeds, every propeller
		// follows its shaft speed, otherwise only those whose own speed is non-zero do
		boolean simulated = false;
		if (!kineticsFailed) {
			try {
				simulated = KineticSimulation.simulate(kineticBlocks);
			} catch (Exception | LinkageError e) {
				kineticsFailed = true;
				ContraptionThrustCompat.LOGGER.warn("Disabled client kinetic simulation on contraptions", e);
			}
		}

		for (KineticBlockEntity kinetic : kineticBlocks.values()) {
			if (simulated || kinetic.getSpeed() != 0.0f) AeroPropellers.followShaftSpeed(kinetic);
			AeroPropellers.advanceAngle(kinetic);
		}
	}
}
