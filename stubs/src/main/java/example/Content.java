// Host content for the sample world: blocks and items that the base game and other add-ons would bring, kept small.
package example;

import com.simibubi.create.content.contraptions.MountedStorageManager;
import com.simibubi.create.content.contraptions.bearing.MechanicalBearingBlock;
import com.simibubi.create.content.kinetics.base.GeneratingKineticBlockEntity;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.content.redstone.link.IRedstoneLinkable;
import com.simibubi.create.content.redstone.link.RedstoneLinkBlock;
import com.simibubi.create.content.redstone.link.RedstoneLinkNetworkHandler;

import dev.eriksonn.aeronautics.content.blocks.propeller.small.PropellerBlock;
import dev.ryanhcode.sable.api.block.BlockEntitySubLevelActor;
import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.simulated_team.simulated.content.blocks.analog_transmission.AnalogTransmissionBlock;

import java.util.Map;

import net.createmod.catnip.data.Couple;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RedstoneLampBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.EnergyStorage;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler.FluidAction;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.joml.Vector3d;

public final class Content {

    public static final Fluid FUEL = new Fluid();
    public static final Item COAL = BuiltInRegistries.ITEM.register(ResourceLocation.parse("minecraft:coal"), new Item(1600));
    public static final Item RED_DYE = BuiltInRegistries.ITEM.register(ResourceLocation.parse("minecraft:red_dye"), new Item(0));
    public static final Item BLUE_DYE = BuiltInRegistries.ITEM.register(ResourceLocation.parse("minecraft:blue_dye"), new Item(0));

    public static final BlockEntityType<KineticBlockEntity> SHAFT_TYPE = BlockEntityType.register("create:shaft", (pos, state) -> new KineticBlockEntity(Content.SHAFT_TYPE, pos, state));

    public static final Block FRAME = new Block(Map.of());
    public static final Block LAMP = new RedstoneLampBlock();
    public static final Block LINK = new RedstoneLinkBlock();
    public static final Block BEARING = new MechanicalBearingBlock();
    public static final Block PROPELLER = new PropellerBlock();
    public static final Block TRANSMISSION = new AnalogTransmissionBlock();
    public static final Block SHAFT = new Kind(Map.of(BlockStateProperties.AXIS, Direction.Axis.Y), SHAFT_TYPE);
    public static final Block MOTOR = new Kind(Map.of(BlockStateProperties.FACING, Direction.UP), Motor.TYPE);
    public static final Block DEPOT = new Kind(Map.of(), Depot.TYPE);
    public static final Block THRUSTER = new ThrusterBlock();

    static {
        register(Depot.TYPE);
        register(Thruster.TYPE);
        MountedStorageManager.registerMountable(Depot.TYPE);
    }

    private Content() {
    }

    private static <B extends Depot> void register(BlockEntityType<B> type) {
        // Here the providers are attached directly to the capability. NeoForge itself accepts
        // block entity capability providers only through RegisterCapabilitiesEvent during mod
        // loading.
        Capabilities.FluidHandler.BLOCK.registerBlockEntity(type, (depot, side) -> depot.tank);
        Capabilities.ItemHandler.BLOCK.registerBlockEntity(type, (depot, side) -> depot.items);
        Capabilities.EnergyStorage.BLOCK.registerBlockEntity(type, (depot, side) -> depot.energy);
    }

    /** A block whose block entity is of one type. */
    public static class Kind extends Block implements EntityBlock {

        private final BlockEntityType<?> type;

        Kind(Map<Property<?>, Object> defaults, BlockEntityType<?> type) {
            super(defaults);
            this.type = type;
        }

        @Override
        public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
            return this.type.create(pos, state);
        }
    }

    /** A creative motor: turns at the speed it is set to. */
    public static class Motor extends GeneratingKineticBlockEntity {

        public static final BlockEntityType<Motor> TYPE = BlockEntityType.register("create:creative_motor", Motor::new);

        /**
         * This is a plain field that starts at 0 and has no bounds. In Create's creative motor,
         * the speed is a scroll setting that starts at 16 RPM and stays between -256 and 256.
         */
        public float generatedSpeed;

        public Motor(BlockPos pos, BlockState state) {
            super(TYPE, pos, state);
        }

        @Override
        public float getGeneratedSpeed() {
            return this.generatedSpeed;
        }

        @Override
        protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
            super.write(tag, registries, clientPacket);
            tag.putFloat("GeneratedSpeed", this.generatedSpeed);
        }

        @Override
        protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
            super.read(tag, registries, clientPacket);
            this.generatedSpeed = tag.getFloat("GeneratedSpeed");
        }
    }

    /** A fuel depot: a tank of fuel, four item slots and a battery, offered as block capabilities. */
    public static class Depot extends BlockEntity {

        public static final BlockEntityType<Depot> TYPE = BlockEntityType.register("sample:fuel_depot", Depot::new);

        public final FluidTank tank;
        public final ItemStackHandler items;
        public final EnergyStorage energy;

        public Depot(BlockPos pos, BlockState state) {
            this(TYPE, pos, state, 16_000, 4, 200_000);
        }

        protected Depot(BlockEntityType<?> type, BlockPos pos, BlockState state, int fuel, int slots, int fe) {
            super(type, pos, state);
            this.tank = new FluidTank(fuel);
            this.items = new ItemStackHandler(slots);
            this.energy = new EnergyStorage(fe, fe, fe, 0);
        }

        @Override
        protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
            tag.putInt("Fuel", this.tank.getFluidAmount());
            tag.putInt("Energy", this.energy.getEnergyStored());
            for (int slot = 0; slot < this.items.getSlots(); slot++) {
                ItemStack stack = this.items.getStackInSlot(slot);
                tag.put("Slot" + slot, stack.isEmpty() ? new CompoundTag() : stack.save(registries));
            }
        }

        @Override
        protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
            this.tank.setFluid(new FluidStack(FUEL, tag.getInt("Fuel")));
            this.energy.receiveEnergy(tag.getInt("Energy"), false);
            for (int slot = 0; slot < this.items.getSlots(); slot++) {
                this.items.setStackInSlot(slot, ItemStack.parseOptional(registries, tag.getCompound("Slot" + slot)));
            }
        }
    }

    /** A fuel thruster: while powered it burns liquid fuel, then solid fuel, then FE, and pushes along its facing. */
    public static class Thruster extends Depot implements BlockEntitySubLevelActor {

        public static final BlockEntityType<Thruster> TYPE = BlockEntityType.register("sample:thruster", Thruster::new);
        public static final int FUEL_PER_TICK = 2;
        public static final int FE_PER_TICK = 40;
        public static final double MAX_THRUST = 40.0;

        private boolean powered;
        private int burnTicks;
        private float startup;

        public Thruster(BlockPos pos, BlockState state) {
            super(TYPE, pos, state, 1000, 1, 20_000);
        }

        void tick() {
            boolean burning = this.powered && burn();
            this.startup = burning ? Math.min(1F, this.startup + 0.25F) : 0F;
            BlockState state = getBlockState();
            if (state.getValue(BlockStateProperties.LIT) != burning) {
                this.level.setBlock(getBlockPos(), state.setValue(BlockStateProperties.LIT, burning), 3);
            }
        }

        private boolean burn() {
            if (this.burnTicks > 0) {
                this.burnTicks--;
                return true;
            }
            if (this.tank.drain(FUEL_PER_TICK, FluidAction.SIMULATE).getAmount() == FUEL_PER_TICK) {
                this.tank.drain(FUEL_PER_TICK, FluidAction.EXECUTE);
                return true;
            }
            int burnTime = this.items.getStackInSlot(0).getBurnTime(null);
            if (burnTime > 0) {
                this.items.extractItem(0, 1, false);
                this.burnTicks = burnTime - 1;
                return true;
            }
            return this.energy.extractEnergy(FE_PER_TICK, true) == FE_PER_TICK && this.energy.extractEnergy(FE_PER_TICK, false) > 0;
        }

        @Override
        public void sable$physicsTick(ServerSubLevel subLevel, RigidBodyHandle handle, double timeStep) {
            if (!getBlockState().getValue(BlockStateProperties.LIT)) {
                return;
            }
            Direction facing = getBlockState().getValue(BlockStateProperties.FACING);
            BlockPos pos = getBlockPos();
            subLevel.getForceGroup().applyAndRecordPointForce(new Vector3d(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5),
                new Vector3d(facing.getStepX(), facing.getStepY(), facing.getStepZ()).mul(MAX_THRUST * this.startup * timeStep));
        }

        @Override
        protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
            super.saveAdditional(tag, registries);
            tag.putBoolean("Powered", this.powered);
            tag.putInt("BurnTime", this.burnTicks);
            tag.putFloat("Startup", this.startup);
        }

        @Override
        protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
            super.loadAdditional(tag, registries);
            this.powered = tag.getBoolean("Powered");
            this.burnTicks = tag.getInt("BurnTime");
            this.startup = tag.getFloat("Startup");
        }
    }

    public static class ThrusterBlock extends Kind {

        ThrusterBlock() {
            super(Map.of(BlockStateProperties.FACING, Direction.NORTH, BlockStateProperties.LIT, false), Thruster.TYPE);
        }

        /** Reads its redstone signal again when told that a neighbour changed. */
        @Override
        public void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos,
                                    boolean movedByPiston) {
            if (level.getBlockEntity(pos) instanceof Thruster thruster) {
                thruster.powered = level.getBestNeighborSignal(pos) > 0;
            }
        }

        @Override
        public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
            return level.isClientSide ? null : (tickLevel, pos, tickState, blockEntity) -> ((Thruster) blockEntity).tick();
        }
    }

    /** A redstone link transmitter standing in the world, sending the strength a player sets on it. */
    public static class LinkTransmitter implements IRedstoneLinkable {

        private final BlockPos location;
        private final Couple<RedstoneLinkNetworkHandler.Frequency> key;
        public int strength;

        public LinkTransmitter(BlockPos location, Item first, Item last) {
            this.location = location;
            this.key = Couple.create(RedstoneLinkNetworkHandler.Frequency.of(new ItemStack(first, 1)), RedstoneLinkNetworkHandler.Frequency.of(new ItemStack(last, 1)));
        }

        @Override
        public int getTransmittedStrength() {
            return this.strength;
        }

        @Override
        public void setReceivedStrength(int power) {
        }

        @Override
        public boolean isListening() {
            return false;
        }

        @Override
        public boolean isAlive() {
            return true;
        }

        @Override
        public Couple<RedstoneLinkNetworkHandler.Frequency> getNetworkKey() {
            return this.key;
        }

        @Override
        public BlockPos getLocation() {
            return this.location;
        }
    }
}
