/*
 * Builds a set of virtual block entities from one contraption's stored blocks and drives them
 * through server ticks and physics substeps. build runs scan once. scan creates block entities
 * from stored NBT, collects the kinetic ones and the propulsion actors, and registers a virtual
 * receiver with Create's link network for each redstone link receiver. Each serverTick updates
 * receiver strengths, steps the kinetics, delivers neighbor changes and ticks entries; on fixed
 * intervals it also supplies resources and flushes data back onto the contraption. physicsTick
 * runs each actor's physics inside a pushed ForceFrame and records per-entry force. dispose
 * unregisters the receivers, after which serverTick, flush and physicsTick return at once.
 */
package zalvario;

import com.simibubi.create.Create;
import com.simibubi.create.content.contraptions.AbstractContraptionEntity;
import com.simibubi.create.content.contraptions.Contraption;
import com.simibubi.create.content.contraptions.bearing.MechanicalBearingBlockEntity;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.content.redstone.link.IRedstoneLinkable;
import com.simibubi.create.content.redstone.link.RedstoneLinkBlock;
import com.simibubi.create.content.redstone.link.RedstoneLinkNetworkHandler;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.api.block.BlockEntitySubLevelActor;
import dev.ryanhcode.sable.api.block.propeller.BlockEntityPropeller;
import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.api.sublevel.KinematicContraption;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.createmod.catnip.data.Couple;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RedstoneLampBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3d;
import org.joml.Vector3dc;

/**
 * Drives the propulsion block entities of one assembled contraption.
 *
 * <p>A contraption's block entities are never added to the server level, so they never tick on
 * their own. This wrapper ticks them on the server, feeds them the signals of simulated redstone
 * link receivers, and runs their physics tick with the applied force moved into the
 * contraption's frame by {@link ForceFrame}.</p>
 *
 * <p>Kinetic block entities are stepped through {@link SimulatedKinetics} and
 * {@link KineticSimulation}, driven from {@link #serverTick}.</p>
 */
public class ContraptionActors {

    /**
     * Server ticks between flushes; ticks reaches 1 on the first serverTick, so flush runs on
     * ticks 20, 40, 60 and so on.
     */
    private static final int FLUSH_INTERVAL = 20;

    /**
     * Server ticks between resource supplies, and only while the config enables supplying.
     */
    private static final int SUPPLY_INTERVAL = 5;

    /**
     * Every this many ticks serverTick arms a diagnostic, which the next physicsTick logs.
     */
    private static final int DIAGNOSTIC_INTERVAL = 100;

    /**
     * Used for removal checks, block writes through setBlock and local-to-world transforms.
     */
    private final AbstractContraptionEntity entity;

    private final Contraption contraption;

    private final ServerLevel realLevel;

    /**
     * Level handed to every virtual block entity; it is given this instance so it can look up
     * virtual block entities and receivers.
     */
    private final VirtualContraptionLevel level;

    /**
     * Propulsion actors in scan order; the server, physics, supply and flush loops all walk this
     * list.
     */
    private final List<Entry> entries = new ArrayList<>();

    /** Live virtual block entities by their local block position. */
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();

    /**
     * Virtual receivers for the contraption's redstone link receivers, registered with
     * Create's link network and keyed by local position.
     */
    private final Map<BlockPos, VirtualLinkReceiver> receivers = new HashMap<>();

    /** Kinetic block entities stepped by {@link KineticSimulation}. */
    private final Map<BlockPos, KineticBlockEntity> kinetics = new HashMap<>();

    /**
     * Set once after any exception in tickKinetics; nothing clears it, so kinetics stay frozen at
     * their assembled speeds from then on.
     */
    private boolean kineticSimulationFailed;

    /**
     * Result of the last KineticSimulation.simulate call; only read by the diagnostic log.
     */
    private boolean kineticSimulated;

    /**
     * Set by serverTick and consumed (reset to false) by the next physicsTick.
     */
    private boolean diagnosticPending;

    private boolean disposed;

    /**
     * Server tick counter; it drives the interval checks, the first-tick receiver push and the
     * thrust recency check.
     */
    private int ticks;

    /**
     * Null until setSubLevel is called; while null, thruster effects and diagnostics are skipped
     * and toWorldPosition asks Sable for the containing sub-level.
     */
    private ServerSubLevel subLevel;

    private ContraptionActors(final AbstractContraptionEntity entity, final Contraption contraption, final ServerLevel realLevel) {
        this.entity = entity;
        this.contraption = contraption;
        this.realLevel = realLevel;
        // The virtual level must exist before scan, because scan attaches it to each block entity
        // it keeps.
        this.level = new VirtualContraptionLevel(realLevel, contraption, this);
    }

    public static ContraptionActors build(final AbstractContraptionEntity entity, final Contraption contraption, final ServerLevel realLevel) {
        final ContraptionActors actors = new ContraptionActors(entity, contraption, realLevel);
        // scan fills entries, kinetics, blockEntities and receivers; nothing else adds to them.
        actors.scan();
        return actors;
    }

    public Contraption contraption() {
        return this.contraption;
    }

    public boolean isEmpty() {
        // Kinetic-only block entities do not count, so a contraption whose only block entities are
        // kinetic reports empty.
        return this.entries.isEmpty() && this.receivers.isEmpty();
    }

    public int size() {
        // Counts propulsion entries only, not kinetics or receivers.
        return this.entries.size();
    }

    ServerSubLevel subLevel() {
        return this.subLevel;
    }

    void setSubLevel(final ServerSubLevel subLevel) {
        this.subLevel = subLevel;
    }

    public boolean isAlive() {
        return !this.disposed && !this.entity.isRemoved();
    }

    /**
     * Single pass over the stored blocks, followed by a second pass that builds link receivers
     * from the positions collected in the first.
     */
    private void scan() {
        final HolderLookup.Provider registries = this.realLevel.registryAccess();

        final List<BlockPos> receiverPositions = new ArrayList<>();
        for (final Map.Entry<BlockPos, StructureTemplate.StructureBlockInfo> info : this.contraption.getBlocks().entrySet()) {
            final BlockPos localPos = info.getKey();
            final BlockState state = info.getValue().state();

            // Blocks without a block entity are ignored.
            if (!(state.getBlock() instanceof final EntityBlock entityBlock)) {
                continue;
            }

            // Link blocks get no virtual block entity; they are handled only as receivers in the
            // second pass.
            if (state.getBlock() instanceof RedstoneLinkBlock) {
                receiverPositions.add(localPos);

                continue;
            }

            final BlockEntity blockEntity;
            try {
                final CompoundTag nbt = info.getValue().nbt();
                // Stored NBT that carries an "id" is loaded with its saved data; otherwise a fresh
                // default block entity is created from the block.
                blockEntity = nbt != null && nbt.contains("id")
                              ? BlockEntity.loadStatic(localPos, state, nbt, registries)
                              : entityBlock.newBlockEntity(localPos, state);
            } catch (final Exception | LinkageError exception) {
                // A block entity that fails to construct is logged and left out of every map.
                ContraptionThrustCompat.LOGGER.warn("Could not create virtual block entity {} at {}", state.getBlock(), localPos, exception);

                continue;
            }

            // Kinetic block entities other than bearings go into the kinetic simulation. The same
            // instance may also become a propulsion entry below, so both maps share it.
            if (blockEntity instanceof final KineticBlockEntity kinetic && !(blockEntity instanceof MechanicalBearingBlockEntity)) {
                blockEntity.setLevel(this.level);

                this.kinetics.put(localPos, kinetic);
                this.blockEntities.put(localPos, blockEntity);
            }

            // Non-actors stop here; kinetic ones stay in kinetics and blockEntities only.
            if (!isPropulsionActor(blockEntity)) {
                continue;
            }

            blockEntity.setLevel(this.level);

            // Kinetic actors are not ticked through their ticker; their speed comes from the
            // kinetic simulation instead.
            this.entries.add(new Entry(localPos, blockEntity, !(blockEntity instanceof KineticBlockEntity)));

            this.blockEntities.put(localPos, blockEntity);
        }

        for (final BlockPos localPos : receiverPositions) {
            final StructureTemplate.StructureBlockInfo info = this.contraption.getBlocks().get(localPos);

            // Transmitters (RECEIVER false) and links without stored NBT get no virtual receiver.
            if (info == null || !info.state().getValue(RedstoneLinkBlock.RECEIVER) || info.nbt() == null) {
                continue;
            }

            final CompoundTag nbt = info.nbt();
            // The frequency pair is rebuilt from the item stacks stored under FrequencyFirst and
            // FrequencyLast.
            final RedstoneLinkNetworkHandler.Frequency first = RedstoneLinkNetworkHandler.Frequency.of(ItemStack.parseOptional(registries, nbt.getCompound("FrequencyFirst")));
            final RedstoneLinkNetworkHandler.Frequency second = RedstoneLinkNetworkHandler.Frequency.of(ItemStack.parseOptional(registries, nbt.getCompound("FrequencyLast")));

            // The start location is the world block containing the link's center; tickReceivers
            // moves it every tick as the contraption moves.
            final VirtualLinkReceiver receiver = new VirtualLinkReceiver(this, Couple.create(first, second), toPlotBlockPos(localPos));

            this.receivers.put(localPos, receiver);

            // Registration lets real transmitters share the receiver's network; dispose removes it
            // again.
            Create.REDSTONE_LINK_NETWORK_HANDLER.addToNetwork(this.realLevel, receiver);
        }

        if (!isEmpty()) {
            ContraptionThrustCompat.LOGGER.info("Contraption {}: simulating {} propulsion block(s) {}, {} link receiver(s)",
                this.entity.getId(),
                this.entries.size(),
                this.entries.stream().map(entry -> BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(entry.be.getType())).distinct().toList(),
                this.receivers.size()
            );
        }
    }

    public boolean hasPropulsion() {
        return !this.entries.isEmpty();
    }

    private static boolean isPropulsionActor(final BlockEntity blockEntity) {
        // An actor must implement the sub-level actor interface, must not be a mechanical bearing
        // and must not have its type id excluded by config.
        if (!(blockEntity instanceof BlockEntitySubLevelActor)) {
            return false;
        }

        if (blockEntity instanceof MechanicalBearingBlockEntity) {
            return false;
        }

        return !CompatConfig.isExcluded(BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(blockEntity.getType()));
    }

    /** The live virtual block entity at a local position, or {@code null}. */
    BlockEntity getBlockEntity(final BlockPos localPos) {
        return this.blockEntities.get(localPos);
    }

    /** The simulated link receiver at a local position, or {@code null}. */
    VirtualLinkReceiver getReceiver(final BlockPos localPos) {
        return this.receivers.isEmpty() ? null : this.receivers.get(localPos);
    }

    /** Writes a contraption block state of matching type and updates its block entity; false otherwise. */
    boolean setVirtualBlock(final BlockPos localPos, final BlockState newState) {
        // Only a state of the same block is accepted, so a lamp cannot be swapped for another
        // block. The stored NBT is kept, and a live block entity gets the new state.
        final StructureTemplate.StructureBlockInfo info = this.contraption.getBlocks().get(localPos);

        if (info == null || info.state().getBlock() != newState.getBlock()) {
            return false;
        }

        setContraptionBlock(localPos, new StructureTemplate.StructureBlockInfo(localPos, newState, info.nbt()));

        final BlockEntity blockEntity = this.blockEntities.get(localPos);

        if (blockEntity != null) {
            blockEntity.setBlockState(newState);
        }

        return true;
    }

    /** Writes a block info to the contraption through its entity. */
    private void setContraptionBlock(final BlockPos localPos, final StructureTemplate.StructureBlockInfo newInfo) {
        this.entity.setBlock(localPos, newInfo);
    }

    /**
     * Each kinetic block entity first reacts to its redstone signal, and any changed state is
     * written back. The network is then simulated, and when that succeeds every propulsion entry
     * is set to follow its shaft speed.
     */
    private void tickKinetics() {
        if (this.kineticSimulationFailed || this.kinetics.isEmpty()) {
            return;
        }

        try {
            for (final Map.Entry<BlockPos, KineticBlockEntity> kinetic : this.kinetics.entrySet()) {
                final BlockState updated = SimulatedKinetics.updateSignal(kinetic.getValue(), this.level);

                if (updated != null) {
                    setVirtualBlock(kinetic.getKey(), updated);
                }
            }

            this.kineticSimulated = KineticSimulation.simulate(this.kinetics);

            // When the simulation reports false, entries keep their current speeds for this tick.
            if (!this.kineticSimulated) {
                return;
            }

            for (final Entry entry : this.entries) {
                AeroPropellers.followShaftSpeed(entry.be);
            }
        } catch (final Exception | LinkageError exception) {
            // One failure disables kinetics for the rest of this instance's life, rather than
            // retrying and logging every tick.
            this.kineticSimulationFailed = true;

            ContraptionThrustCompat.LOGGER
                .warn("Disabled kinetic simulation for contraption {}; keeping assembled speeds", this.entity.getId(), exception);
        }
    }

    private void tickReceivers() {
        // Fetched once per call and shared by all receivers in this level.
        final Map<Couple<RedstoneLinkNetworkHandler.Frequency>, Set<IRedstoneLinkable>> networks = Create.REDSTONE_LINK_NETWORK_HANDLER.networksIn(this.realLevel);

        for (final Map.Entry<BlockPos, VirtualLinkReceiver> entry : this.receivers.entrySet()) {
            final BlockPos localPos = entry.getKey();
            final VirtualLinkReceiver receiver = entry.getValue();

            // The contraption moves, so the location is refreshed before the range checks below.
            receiver.setLocation(toPlotBlockPos(localPos));

            int maxStrength = 0;
            final Set<IRedstoneLinkable> network = networks.get(receiver.getNetworkKey());

            if (network != null) {
                for (final IRedstoneLinkable linkable : network) {
                    // The receiver's strength is the highest among live, in-range linkables on its
                    // frequency pair, excluding itself.
                    if (linkable != receiver && linkable.isAlive() && RedstoneLinkNetworkHandler.withinRange(receiver, linkable)) {
                        maxStrength = Math.max(maxStrength, linkable.getTransmittedStrength());

                        // 15 is the highest redstone strength, so no other linkable can raise it
                        // further.
                        if (maxStrength >= 15) {
                            break;
                        }
                    }
                }
            }

            final int previousStrength = receiver.getStrength();

            receiver.updateStrength(maxStrength);

            // Unchanged strengths are skipped, except on the first tick (ticks == 1), so that the
            // initial state is always pushed to the blocks.
            if (maxStrength == previousStrength && this.ticks > 1) {
                continue;
            }

            onReceiverChanged(localPos, maxStrength);
        }
    }

    /** Propagates a receiver's new strength: its own block state and neighboring lamps. */
    private void onReceiverChanged(final BlockPos localPos, final int newStrength) {
        // Syncs the link's POWERED property to strength > 0, then re-evaluates each of the six
        // adjacent lamps from the virtual level's neighbor signal and writes LIT only when it
        // differs.
        final StructureTemplate.StructureBlockInfo info = this.contraption.getBlocks().get(localPos);

        if (info != null && info.state().hasProperty(RedstoneLinkBlock.POWERED) && info.state().getValue(RedstoneLinkBlock.POWERED) != newStrength > 0) {
            setContraptionBlock(localPos, new StructureTemplate.StructureBlockInfo(localPos, info.state().setValue(RedstoneLinkBlock.POWERED, newStrength > 0), info.nbt()));
        }

        for (final Direction side : Direction.values()) {
            final BlockPos neighborPos = localPos.relative(side);
            final StructureTemplate.StructureBlockInfo neighbor = this.contraption.getBlocks().get(neighborPos);

            if (neighbor == null || !(neighbor.state().getBlock() instanceof RedstoneLampBlock)) {
                continue;
            }

            final boolean lit = this.level.hasNeighborSignal(neighborPos);

            if (neighbor.state().getValue(RedstoneLampBlock.LIT) == lit) {
                continue;
            }

            setContraptionBlock(neighborPos, new StructureTemplate.StructureBlockInfo(neighborPos, neighbor.state().setValue(RedstoneLampBlock.LIT, lit), neighbor.nbt()));
        }
    }

    /**
     * The server phase: power the simulated redstone links, tick the kinetics, deliver
     * neighbor updates when a block's signal changes, then tick each block entity.
     */
    public void serverTick() {
        if (this.disposed) {
            return;
        }

        // Counted before anything else, so every interval check below sees the updated value.
        this.ticks++;

        if (!this.receivers.isEmpty()) {
            tickReceivers();
        }

        if (!this.entries.isEmpty()) {
            // Kinetics are stepped only when there is at least one propulsion entry.
            tickKinetics();
        }

        // Read once, so all entries in this tick see the same setting.
        final boolean tickBlockEntities = CompatConfig.tickBlockEntities();

        for (final Entry entry : this.entries) {
            if (entry.broken) {
                continue;
            }

            try {
                // lastSignal starts at -1, so the first tick always delivers a neighbor change;
                // after that, only changes in the best neighbor signal trigger one.
                final int signal = this.level.getBestNeighborSignal(entry.pos);

                if (signal != entry.lastSignal) {
                    entry.lastSignal = signal;

                    final BlockState state = this.level.getBlockState(entry.pos);

                    // The entry's own position and block are passed as the source of the change.
                    state.handleNeighborChanged(this.level, entry.pos, state.getBlock(), entry.pos, false);
                }

                // Non-tickable (kinetic) entries still receive neighbor changes but skip their
                // ticker.
                if (tickBlockEntities && entry.tickable) {
                    final BlockEntityTicker<BlockEntity> ticker = resolveTicker(entry);

                    if (ticker != null) {
                        ticker.tick(this.level, entry.pos, entry.be.getBlockState(), entry.be);
                    }
                }
            } catch (final Exception | LinkageError exception) {
                // A failing entry is disabled for good and skipped by every later phase.
                markBroken(entry, "tick", exception);
            }
        }

        // Supplies on ticks 5, 10, 15 and so on while the config allows it.
        if (CompatConfig.supplyResources() && this.ticks % SUPPLY_INTERVAL == 0) {
            supplySupportBlocks();
        }

        if (this.ticks % FLUSH_INTERVAL == 0) {
            flush();
        }

        // Runs every tick once a sub-level is set; failures are only debug-logged and do not
        // disable anything.
        if (this.subLevel != null && CompatConfig.thrusterEffects()) {
            try {
                ThrusterEffects.emit(this.realLevel, this.subLevel, this.entity, effectSources());
            } catch (final Exception | LinkageError exception) {
                ContraptionThrustCompat.LOGGER.debug("Failed to spawn thruster effects", exception);
            }
        }

        if (this.ticks % DIAGNOSTIC_INTERVAL == 0 && this.subLevel != null && CompatConfig.diagnostics()) {
            this.diagnosticPending = true;
        }
    }

    /**
     * Hands the resources gathered from the contraption to every working
     * propulsion block.
     */
    private void supplySupportBlocks() {
        // Resources are gathered once per call and offered to each working entry. A failure for
        // one entry is logged but does not mark it broken.
        final ResourceSupply supply = ResourceSupply.gather(this.entity, this.contraption, this.realLevel);

        if (supply.isEmpty()) {
            return;
        }

        for (final Entry entry : this.entries) {
            if (entry.broken) {
                continue;
            }

            try {
                supply.supply(this.level, entry.pos);
            } catch (final Exception | LinkageError exception) {
                ContraptionThrustCompat.LOGGER.debug("Failed to supply resources to {}", entry.pos, exception);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private BlockEntityTicker<BlockEntity> resolveTicker(final Entry entry) {
        // The flag caches a null ticker too, so the lookup is not repeated. The ticker comes from
        // the state seen at the first call and is reused even if the state later changes.
        if (!entry.tickerResolved) {
            entry.tickerResolved = true;
            entry.ticker = (BlockEntityTicker<BlockEntity>) entry.be.getBlockState().getTicker(this.level, entry.be.getType());
        }

        return entry.ticker;
    }

    /**
     * The physics phase: runs each propulsion block's physics tick inside the
     * contraption's force frame and records the force it applied.
     */
    public void physicsTick(final ServerSubLevel subLevel, final RigidBodyHandle rigidBodyHandle, final double timeStep, final double partialPhysicsTick) {
        // Returns without touching ForceFrame if disposed or removed, so push and pop stay
        // balanced.
        if (this.disposed || this.entity.isRemoved()) {
            return;
        }

        // The entity must implement KinematicContraption, or this cast throws.
        final KinematicContraption kinematicContraption = (KinematicContraption) this.entity;
        // Interpolated by the partial physics tick, so forces are applied at the pose matching this
        // physics substep.
        final Vec3 anchor = this.entity.getPrevAnchorVec().lerp(this.entity.getAnchorVec(), partialPhysicsTick);
        // The flag is cleared before any work, so one armed diagnostic produces at most one log
        // line.
        final boolean diagnostic = this.diagnosticPending;

        this.diagnosticPending = false;

        final StringBuilder diagnosticLog = diagnostic ? new StringBuilder() : null;

        // Pushed before the loop and popped in the outer finally, even when an entry throws.
        ForceFrame.push(kinematicContraption.sable$getOrientation(partialPhysicsTick), anchor);

        try {
            for (final Entry entry : this.entries) {
                if (entry.broken) {
                    continue;
                }

                try {
                    final double speedScaling = airflowScaling(entry, subLevel);

                    if (diagnosticLog != null) {
                        diagnosticLog.append(" | ").append(entry.pos.toShortString()).append(' ').append(BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(entry.be.getType()));

                        if (entry.be instanceof final KineticBlockEntity kinetic) {
                            diagnosticLog.append(" shaftRpm=").append(String.format("%.1f", kinetic.getSpeed()));
                        }

                        if (entry.be instanceof final BlockEntityPropeller propeller) {
                            diagnosticLog.append(" active=").append(propeller.isActive())
                                .append(" thrust=").append(String.format("%.3f", propeller.getThrust()))
                                .append(" airflow=").append(String.format("%.3f", propeller.getAirflow()));
                        }

                        diagnosticLog.append(" speedScale=").append(String.format("%.3f", speedScaling));
                    }

                    // Each entry's force is scaled by its airflow factor times the configured
                    // multiplier; the inner finally resets the scale to 1 so the next entry starts
                    // clean.
                    ForceFrame.setScale(speedScaling * CompatConfig.thrustMultiplier());

                    final Vector3d before = ForceFrame.applied();

                    ((BlockEntitySubLevelActor) entry.be).sable$physicsTick(subLevel, rigidBodyHandle, timeStep);

                    // Force is the change in applied impulse over the step; for example, 0.5 added
                    // over a 0.05 step records a force of 10.
                    entry.lastThrust.set(ForceFrame.applied()).sub(before).div(timeStep);
                    // Stamped with the server tick count, which effectSources uses for recency.
                    entry.lastThrustTick = this.ticks;
                } catch (final Exception | LinkageError exception) {
                    markBroken(entry, "physics tick", exception);
                } finally {
                    ForceFrame.setScale(1.0);
                }
            }

            if (diagnosticLog != null) {
                // The logged force is the total impulse length divided by timeStep, summed over
                // all entries.
                final Vector3d applied = ForceFrame.applied();

                ContraptionThrustCompat.LOGGER.info("[diagnostic] contraption {} kineticSimulated={} timeStep={} appliedImpulse={} (|{}|) -> force ~{} {}",
                    this.entity.getId(),
                    this.kineticSimulated,
                    String.format("%.4f", timeStep),
                    applied.toString(NumberFormat.getNumberInstance(Locale.ROOT)),
                    String.format("%.4f", applied.length()),
                    String.format("%.2f", applied.length() / timeStep),
                    diagnosticLog
                );
            }
        } finally {
            ForceFrame.pop();
        }
    }

    /**
     * Thruster effect sources: working non-propeller entries that applied a
     * noticeable force within the last two ticks.
     */
    private List<ThrusterEffects.Source> effectSources() {
        final List<ThrusterEffects.Source> sources = new ArrayList<>();

        for (final Entry entry : this.entries) {
            // The squared-length threshold of 1.0E-6 equals a force length of 0.001; propellers
            // never produce effect sources.
            if (entry.broken || this.ticks - entry.lastThrustTick > 2 || AeroPropellers.isPropeller(entry.be) || entry.lastThrust.lengthSquared() <= 1.0E-6) {
                continue;
            }

            // Copied, so later physics ticks that overwrite lastThrust do not change a source
            // already handed out.
            sources.add(new ThrusterEffects.Source(entry.pos, new Vector3d(entry.lastThrust)));
        }
        return sources;
    }

    /**
     * Scales a default propeller's thrust by the share of its airflow left once its
     * velocity along its facing is added, clamped to 0..1; other blocks get 1.
     */
    private double airflowScaling(final Entry entry, final ServerSubLevel subLevel) {
        // Example: with airflow 10 and a velocity component along the facing of -4, the wind speed
        // is 6 and the scale is 0.6. A component of +3 gives 1.3, clamped to 1, and one of -12
        // gives -0.2, clamped to 0.
        if (!(entry.be instanceof final BlockEntityPropeller propeller) || !usesDefaultAirflowScaling(entry.be.getClass())) {
            return 1.0;
        }

        final double airflow = propeller.getAirflow();

        // A near-zero airflow would make the ratio below blow up, so the scale is left at 1.
        if (Math.abs(airflow) <= 0.001) {
            return 1.0;
        }

        // The block center is taken through the force frame, and the sub-level's velocity is
        // sampled at that point.
        final Vector3dc worldPos = ForceFrame.position(new Vector3d(entry.pos.getX() + 0.5, entry.pos.getY() + 0.5, entry.pos.getZ() + 0.5));
        final Vector3d relativeVelocity = Sable.HELPER.getVelocity(this.realLevel, subLevel, worldPos, new Vector3d());
        final Direction direction = propeller.getBlockDirection();
        final Vector3dc facing = ForceFrame.vector(new Vector3d(direction.getStepX(), direction.getStepY(), direction.getStepZ()));
        // The facing is rotated by the force frame and then by the sub-level's logical pose before
        // it is projected onto the velocity.
        final double windSpeed = airflow + relativeVelocity.dot(subLevel.logicalPose().transformNormal(new Vector3d(facing)));

        return Math.clamp(windSpeed / airflow, 0.0, 1.0);
    }

    /**
     * Per-class cache, shared by all instances and so concurrent; each class is reflected at most
     * once.
     */
    private static final Map<Class<?>, Boolean> DEFAULT_AIRFLOW = new ConcurrentHashMap<>();

    /**
     * Whether a block entity class inherits both {@code getAirflowScaling} and
     * {@code getScaledThrust} from {@link BlockEntityPropeller}. Overriding
     * implementations are left to scale themselves.
     */
    private static boolean usesDefaultAirflowScaling(final Class<?> blockEntityClass) {
        return DEFAULT_AIRFLOW.computeIfAbsent(blockEntityClass, type -> {
            try {
                // getMethod finds inherited public methods, so the declaring-class check tells an
                // override from the base. A missing method counts as overridden, which gives a
                // scale of 1.
                return type.getMethod("getAirflowScaling").getDeclaringClass() == BlockEntityPropeller.class
                    && type.getMethod("getScaledThrust").getDeclaringClass() == BlockEntityPropeller.class;
            } catch (final NoSuchMethodException exception) {
                return false;
            }
        });
    }

    /** Transforms a contraption-local position to world space, through the containing sub-level if any. */
    public Vector3d toWorldPosition(final Vector3dc localVector) {
        // The entity transform uses partial tick 1.0, then the stored sub-level's pose is applied,
        // or the pose of whichever sub-level Sable reports as containing the entity.
        final Vec3 local = this.entity.toGlobalVector(new Vec3(localVector.x(), localVector.y(), localVector.z()), 1.0F);
        final Vector3d world = new Vector3d(local.x, local.y, local.z);
        final SubLevel container = this.subLevel != null ? this.subLevel : Sable.HELPER.getContaining(this.entity);

        if (container != null) {
            container.logicalPose().transformPosition(world);
        }

        return world;
    }

    private BlockPos toPlotBlockPos(final BlockPos localPos) {
        // BlockPos.containing floors each coordinate of the transformed block center.
        return BlockPos.containing(this.entity.toGlobalVector(Vec3.atCenterOf(localPos), 1.0F));
    }

    /** Serializes the virtual block entity data back onto the contraption. */
    public void flush() {
        if (this.disposed) {
            return;
        }

        // Unlike setVirtualBlock, this writes straight into the block map and keeps each stored
        // state, replacing only the NBT.
        final HolderLookup.Provider registries = this.realLevel.registryAccess();

        for (final Entry entry : this.entries) {
            if (entry.broken) {
                continue;
            }

            try {
                final StructureTemplate.StructureBlockInfo existing = this.contraption.getBlocks().get(entry.pos);

                if (existing == null) {
                    // Blocks no longer in the contraption are not re-added.
                    continue;
                }

                final CompoundTag nbt = entry.be.saveWithFullMetadata(registries);

                // Drops the position keys that saveWithFullMetadata writes; the "id" stays, so
                // scan can reload the data with loadStatic.
                nbt.remove("x");
                nbt.remove("y");
                nbt.remove("z");

                this.contraption.getBlocks().put(entry.pos, new StructureTemplate.StructureBlockInfo(entry.pos, existing.state(), nbt));
            } catch (final Exception | LinkageError exception) {
                ContraptionThrustCompat.LOGGER.debug("Failed to save virtual block entity at {}", entry.pos, exception);
            }
        }
    }

    public void dispose() {
        // Repeated calls do nothing.
        if (this.disposed) {
            return;
        }

        this.disposed = true;

        for (final VirtualLinkReceiver receiver : this.receivers.values()) {
            try {
                Create.REDSTONE_LINK_NETWORK_HANDLER.removeFromNetwork(this.realLevel, receiver);
            } catch (final Exception exception) {
                ContraptionThrustCompat.LOGGER.debug("Failed to remove virtual link receiver", exception);
            }
        }

        this.receivers.clear();

        // Only propulsion entries are marked removed; kinetic-only block entities are not touched
        // here.
        for (final Entry entry : this.entries) {
            try {
                entry.be.setRemoved();
            } catch (final Exception | LinkageError ignored) {
            }
        }
    }

    private void markBroken(final Entry entry, final String phase, final Throwable exception) {
        // Nothing resets this flag, so the entry stays disabled until the contraption is rebuilt.
        entry.broken = true;

        ContraptionThrustCompat.LOGGER.warn("Disabled contraption simulation of {} at {} after an error during {}", BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(entry.be.getType()), entry.pos, phase, exception);
    }

    private static final class Entry {

        final BlockPos pos;

        final BlockEntity be;

        /**
         * False for kinetic block entities, whose ticker is never run.
         */
        final boolean tickable;

        BlockEntityTicker<BlockEntity> ticker;

        boolean tickerResolved;

        boolean broken;

        int lastSignal = -1;

        /** Force applied by this entry in its last physics tick, used for thruster effects. */
        final Vector3d lastThrust = new Vector3d();

        /**
         * Compared with ticks in effectSources to keep only forces from the last two ticks.
         */
        int lastThrustTick = Integer.MIN_VALUE;

        Entry(final BlockPos pos, final BlockEntity be, final boolean tickable) {
            this.pos = pos;
            this.be = be;
            this.tickable = tickable;
        }

    }

}
