package zalvario;

import com.simibubi.create.content.contraptions.bearing.MechanicalBearingBlockEntity;

import dev.ryanhcode.sable.api.physics.mass.MassData;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import example.SampleWorld;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.ModLoader;

/** Starts the mods as the game does, in a game folder of its own, and builds the sample world. */
final class Game {

    private static Path gameDir;

    private Game() {
    }

    static void start(final String... config) throws Exception {
        // A fresh folder for each start, so config files from earlier tests never carry over.
        gameDir = Files.createTempDirectory("game");
        configure(config);
        ModLoader.load(gameDir, Dist.CLIENT);
    }

    /** Writes the common config file and reloads it, as the game does when the file changes. */
    static void configure(final String... lines) throws IOException {
        Files.createDirectories(gameDir.resolve("config"));
        Files.write(gameDir.resolve("config/contraption_thrust_compat-common.toml"), List.of(lines));
        // Reloaded in place, so a test can change settings between ticks.
        ModLoader.loadConfigs(gameDir);
    }

    /** The sample world, its bearing running for the given ticks, then made a ship when asked, the contraption re-assembled on it. */
    static SampleWorld world(final int ticks, final boolean ship) {
        final SampleWorld world = new SampleWorld(8);
        tick(world, ticks);
        if (ship) {
            world.assembleShip();
            // Two ticks let the contraption re-assemble on the new ship.
            tick(world, 2);
        }
        return world;
    }

    /** Puts a ship over the same plot in place of the sample's, too heavy for its forces to move or turn it. */
    static void holdShip(final SampleWorld world) {
        // The old sub-level is removed first, so two never cover the same plot.
        world.ship.remove();
        // Mass and inertia of 1e12 keep the pose still, while the force applied stays readable.
        world.ship = new ServerSubLevel(world.ship.getPlotOrigin(), world.ship.logicalPose(),
            new MassData(1e12, 1e12, world.ship.getMassData().centreOfMass()));
        world.physics.add(world.ship);
    }

    static void tick(final SampleWorld world, final int ticks) {
        for (int i = 0; i < ticks; i++) {
            world.tick();
        }
    }

    static ContraptionActors actors(final SampleWorld world) {
        // The cast holds only because the mixin adds ActorsHolder to contraption entities.
        return ((ActorsHolder) world.contraption()).zalvario$getActors();
    }

    /** The bearing, wherever the physics assembly moved it. */
    static MechanicalBearingBlockEntity bearing(final SampleWorld world) {
        final BlockPos origin = world.ship.getPlotOrigin();
        // Searches 8 by 4 by 8 blocks from the plot origin. Returns null if no bearing lies there.
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 4; y++) {
                for (int z = 0; z < 8; z++) {
                    if (world.level.getBlockEntity(origin.offset(x, y, z)) instanceof final MechanicalBearingBlockEntity bearing) {
                        return bearing;
                    }
                }
            }
        }
        return null;
    }
}
