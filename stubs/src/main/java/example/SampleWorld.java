// The start: loads the mods as the game does, builds the sample world and runs it as a server and its client would.
package example;

import com.simibubi.create.Create;
import com.simibubi.create.content.contraptions.ControlledContraptionEntity;
import com.simibubi.create.content.contraptions.bearing.MechanicalBearingBlockEntity;
import com.simibubi.create.content.redstone.link.RedstoneLinkBlock;
import com.simibubi.create.content.redstone.link.RedstoneLinkBlockEntity;

import dev.eriksonn.aeronautics.content.blocks.propeller.small.BasePropellerBlockEntity;
import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem;
import dev.simulated_team.simulated.util.SimAssemblyHelper;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate.StructureBlockInfo;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.ModLoader;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.fluids.FluidStack;

public final class SampleWorld {

    /** The bearing stands on a deck on the ground, with a fuel depot beside it; its contraption stands on the block above. */
    public static final BlockPos BEARING = new BlockPos(0, 65, 0);
    public static final BlockPos SIDE_DEPOT = new BlockPos(1, 65, 0);
    public static final BlockPos ANCHOR = BEARING.relative(Direction.UP);

    /** Contraption-local positions, counted from the anchor. */
    public static final BlockPos MOTOR = new BlockPos(0, 1, 0);
    public static final BlockPos TRANSMISSION = new BlockPos(2, 1, 0);
    public static final BlockPos PROPELLER = new BlockPos(2, 3, 0);
    public static final BlockPos RECEIVER = new BlockPos(2, 1, 1);
    public static final BlockPos LAMP = new BlockPos(2, 1, 2);
    public static final BlockPos THRUSTER = new BlockPos(3, 1, 1);
    public static final BlockPos DEPOT = new BlockPos(3, 1, 0);

    public final ServerLevel level = new ServerLevel();
    public final ClientLevel client = new ClientLevel(this.level.registryAccess());
    public final SubLevelPhysicsSystem physics = SubLevelPhysicsSystem.get(this.level);
    public final Content.LinkTransmitter transmitter = new Content.LinkTransmitter(new BlockPos(0, 64, 12), Content.RED_DYE, Content.BLUE_DYE);
    public final Map<String, Integer> particles = new TreeMap<>();
    public final Set<BlockPos> deck = new HashSet<>();
    private final Set<Entity> shown = new HashSet<>();
    public ServerSubLevel ship;

    /** Builds the world on the ground and asks the bearing, turning at the given speed, to assemble. */
    public SampleWorld(float bearingSpeed) {
        Minecraft.getInstance().level = this.client;
        this.level.addParticleListener((type, x, y, z, xSpeed, ySpeed, zSpeed) ->
            this.particles.merge(((ParticleTypes.SimpleParticleType) type).name(), 1, Integer::sum));
        for (int x = -2; x <= 2; x++) {
            for (int z = -2; z <= 2; z++) {
                this.deck.add(place(new BlockPos(x, 64, z), Content.FRAME.defaultBlockState()));
            }
        }
        this.deck.add(place(BEARING, Content.BEARING.defaultBlockState()));
        this.deck.add(place(SIDE_DEPOT, Content.DEPOT.defaultBlockState()));
        fill(SIDE_DEPOT, 2000, 16, 50_000);
        place(ANCHOR, Content.FRAME.defaultBlockState());
        ((Content.Motor) this.level.getBlockEntity(place(onAnchor(MOTOR), Content.MOTOR.defaultBlockState().setValue(BlockStateProperties.FACING, Direction.EAST))))
            .generatedSpeed = 64;
        place(onAnchor(new BlockPos(1, 1, 0)), Content.SHAFT.defaultBlockState().setValue(BlockStateProperties.AXIS, Direction.Axis.X));
        place(onAnchor(TRANSMISSION), Content.TRANSMISSION.defaultBlockState());
        place(onAnchor(new BlockPos(2, 2, 0)), Content.SHAFT.defaultBlockState());
        place(onAnchor(PROPELLER), Content.PROPELLER.defaultBlockState());
        ((RedstoneLinkBlockEntity) this.level.getBlockEntity(place(onAnchor(RECEIVER), Content.LINK.defaultBlockState().setValue(RedstoneLinkBlock.RECEIVER, true))))
            .setFrequency(new ItemStack(Content.RED_DYE, 1), new ItemStack(Content.BLUE_DYE, 1));
        place(onAnchor(LAMP), Content.LAMP.defaultBlockState());
        place(onAnchor(THRUSTER), Content.THRUSTER.defaultBlockState());
        fill(place(onAnchor(DEPOT), Content.DEPOT.defaultBlockState()), 4000, 8, 0);
        Create.REDSTONE_LINK_NETWORK_HANDLER.addToNetwork(this.level, this.transmitter);
        MechanicalBearingBlockEntity bearing = (MechanicalBearingBlockEntity) this.level.getBlockEntity(BEARING);
        bearing.setSpeed(bearingSpeed);
        bearing.startAssembly();
    }

    private static BlockPos onAnchor(BlockPos local) {
        return ANCHOR.offset(local.getX(), local.getY(), local.getZ());
    }

    private BlockPos place(BlockPos pos, BlockState state) {
        this.level.setBlock(pos, state, 3);
        return pos;
    }

    private void fill(BlockPos pos, int fuel, int coal, int fe) {
        Content.Depot depot = (Content.Depot) this.level.getBlockEntity(pos);
        depot.tank.setFluid(new FluidStack(Content.FUEL, fuel));
        depot.items.setStackInSlot(0, new ItemStack(Content.COAL, coal));
        depot.energy.receiveEnergy(fe, false);
    }

    /** The physics assembly a player starts: the deck with the bearing and the depot beside it becomes the ship. */
    public ServerSubLevel assembleShip() {
        this.ship = SimAssemblyHelper.assemble(this.level, this.deck);
        return this.ship;
    }

    /** One game tick: the server's level, its physics substeps, then the client, which shows the server's contraptions. */
    public void tick() {
        this.level.tick();
        this.physics.tick();
        for (Entity entity : this.level.getAllEntities()) {
            if (entity instanceof ControlledContraptionEntity && this.shown.add(entity)) {
                // The client level is handed the server's own entity object, once per entity
                // because shown.add refuses repeats; a real Minecraft client builds its own
                // separate entity copies from network packets.
                this.client.addFreshEntity(entity);
            }
        }
        // The client tick event is posted in the same call, right after the server level and
        // physics ticks; in the real game the client fires it from its own tick.
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    public ControlledContraptionEntity contraption() {
        for (Entity entity : this.level.getAllEntities()) {
            if (entity instanceof ControlledContraptionEntity contraption && !contraption.isRemoved()) {
                return contraption;
            }
        }
        return null;
    }

    /** The first block of a kind on the running contraption, as it was last written back. */
    public StructureBlockInfo block(Block kind) {
        return contraption().getContraption().getBlocks().values().stream().filter(info -> info.state().getBlock() == kind).findFirst().orElseThrow();
    }

    /** The propeller that the client renders on the contraption. */
    public BasePropellerBlockEntity clientPropeller() {
        return (BasePropellerBlockEntity) contraption().getContraption().getOrCreateClientContraptionLazy().renderedBlockEntityView.stream()
            .filter(BasePropellerBlockEntity.class::isInstance).findFirst().orElseThrow();
    }

    public static void main(String[] arguments) throws ReflectiveOperationException {
        ModLoader.load(Path.of(arguments.length > 0 ? arguments[0] : "run"), Dist.CLIENT);
        SampleWorld world = new SampleWorld(8);
        for (int tick = 1; tick <= 300; tick++) {
            if (tick == 20) {
                ServerSubLevel ship = world.assembleShip();
                System.out.printf("tick %d: physics assembly made sub-level %s at %s%n", tick, ship.getUniqueId(), ship.logicalPose().position());
            }
            world.transmitter.strength = tick < 60 ? 0 : tick < 180 ? 7 : tick < 240 ? 15 : 0;
            world.tick();
            if (tick == 21) {
                System.out.printf("tick %d: contraption re-assembled on the ship: %s%n", tick,
                    world.contraption() != null && Sable.HELPER.getContaining(world.contraption()) == world.ship);
            }
            if (tick % 20 == 0 && world.contraption() != null && world.ship != null) {
                world.print(tick);
            }
        }
    }

    private void print(int tick) {
        RigidBodyHandle body = this.ship.getHandle();
        CompoundTag thruster = block(Content.THRUSTER).nbt();
        CompoundTag propeller = block(Content.PROPELLER).nbt();
        BasePropellerBlockEntity clientPropeller = clientPropeller();
        System.out.printf("tick %3d | signal %2d | ship force %s torque %s velocity %s%n", tick, this.transmitter.strength,
            vector(body.force()), vector(body.torque()), vector(body.linearVelocity()));
        System.out.printf("         | thruster fuel %d mB, coal %d, FE %d, lit %s | receiver powered %s | lamp lit %s | particles %s%n",
            thruster.getInt("Fuel"), thruster.getCompound("Slot0").getInt("count"),
            thruster.getInt("Energy"), block(Content.THRUSTER).state().getValue(BlockStateProperties.LIT),
            block(Content.LINK).state().getValue(RedstoneLinkBlock.POWERED), block(Content.LAMP).state().getValue(BlockStateProperties.LIT), this.particles);
        System.out.printf("         | propeller shaft %.1f rpm, spin %.2f deg/tick | client: shaft %.1f rpm, angle %.1f deg%n",
            propeller.getFloat("Speed"), propeller.getFloat("RotationSpeed"),
            clientPropeller.getSpeed(), clientPropeller.getAngle());
    }

    private static String vector(org.joml.Vector3dc vector) {
        return String.format("(%.2f, %.2f, %.2f)", vector.x(), vector.y(), vector.z());
    }
}
