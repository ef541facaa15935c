/*
 * Keeps each contraption entity's ContraptionActors on the entity through ActorsHolder and indexes
 * those with propulsion by the physics sub-level they sit on. The serverTick method must run on
 * each server tick: it releases actors when the feature is off or the entity is gone, rebuilds
 * them when the contraption object changes, moves their registration when the sub-level changes,
 * then ticks them. The physicsTick method, called per sub-level, forwards the physics step to the
 * live actors registered there and prunes dead ones. beforeDisassemble flushes and releases actors
 * ahead of disassembly.
 */
package zalvario;

import com.simibubi.create.content.contraptions.AbstractContraptionEntity;
import com.simibubi.create.content.contraptions.Contraption;
import com.simibubi.create.content.contraptions.ControlledContraptionEntity;

import zalvario.mixin.ControlledContraptionEntityAccessor;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/**
 * Owns the per-contraption {@link ContraptionActors} lifecycle and forwards
 * Sable's physics tick to the actors registered on each sub-level.
 */
public final class ContraptionActorManager {

    /**
     * Weak keys let a sub-level's entry go once nothing else references it; each value set is
     * identity-based, created in serverTick.
     */
    private static final Map<ServerSubLevel, Set<ContraptionActors>> BY_SUB_LEVEL = new WeakHashMap<>();
    /**
     * Entities already logged; adding returns false for a repeat, so each entity is logged at most
     * once, and weak keys drop removed entities.
     */
    private static final Set<AbstractContraptionEntity> LOGGED = Collections.newSetFromMap(new WeakHashMap<>());

    private ContraptionActorManager() {
    }

    // -------------------------------------------------------------- lifecycle

    /**
     * Server tick for a contraption entity: (re)builds its actors, keeps their
     * sub-level registration current and ticks them.
     */
    public static void serverTick(AbstractContraptionEntity cce) {
        // Only server levels are handled; on the client this returns before touching the holder.
        if (!(cce.level() instanceof ServerLevel level)) {
            return;
        }
        ActorsHolder holder = (ActorsHolder) cce;
        ContraptionActors actors = holder.zalvario$getActors();
        Contraption contraption = cce.getContraption();

        // Releasing here unregisters the actors from the sub-level index, so physicsTick no longer
        // reaches them.
        if (!CompatConfig.enabled() || contraption == null || cce.isRemoved()) {
            if (actors != null) {
                release(actors);
                holder.zalvario$setActors(null);
            }
            return;
        }

        // Resolved before any rebuild because the log message reports it.
        ServerSubLevel subLevel = findSubLevel(cce, level);

        // Compared by reference: a new Contraption object causes a rebuild, and the old actors are
        // released first so their registration is dropped.
        if (actors == null || actors.contraption() != contraption) {
            if (actors != null) {
                release(actors);
            }
            actors = ContraptionActors.build(cce, contraption, level);
            holder.zalvario$setActors(actors);
            if (!actors.isEmpty() && LOGGED.add(cce)) {
                ContraptionThrustCompat.LOGGER.info(
                        "Contraption {} ({}) {}: {} block(s), {} propulsion block(s)",
                        cce.getId(),
                        cce.getType().toShortString(),
                        subLevel != null ? "on sub-level " + subLevel.getUniqueId() : "on the ground (no physics sub-level)",
                        contraption.getBlocks().size(),
                        actors.size());
            }
        }

        // Empty actors are never registered or ticked.
        if (actors.isEmpty()) {
            return;
        }

        // The sub-level is stored even when there is no propulsion, so this check stays false on
        // later ticks instead of re-registering; only actors with propulsion and a sub-level join
        // the index.
        if (actors.subLevel() != subLevel) {
            unregister(actors);
            actors.setSubLevel(subLevel);
            if (subLevel != null && actors.hasPropulsion()) {
                BY_SUB_LEVEL.computeIfAbsent(subLevel,
                        ignored -> Collections.newSetFromMap(new IdentityHashMap<>())).add(actors);
            }
        }

        // Runs after registration, so a sub-level change is visible to the actors in the same
        // tick.
        actors.serverTick();
    }

    /**
     * Finds the sub-level a contraption entity currently sits on: first by the
     * entity itself, then by the controller position of a controlled
     * contraption, then by the contraption's anchor.
     */
    private static ServerSubLevel findSubLevel(AbstractContraptionEntity cce, ServerLevel level) {
        // Lookup order: the entity itself, then the controlling block's position, then the anchor
        // vector.
        SubLevel subLevel = Sable.HELPER.getContaining(cce);
        if (subLevel == null && cce instanceof ControlledContraptionEntity controlled) {
            BlockPos controller = ((ControlledContraptionEntityAccessor) controlled).zalvario$getControllerPos();
            if (controller != null) {
                subLevel = Sable.HELPER.getContaining(level, controller);
            }
        }
        if (subLevel == null) {
            subLevel = Sable.HELPER.getContaining(level, cce.getAnchorVec());
        }
        // Non-server or removed sub-levels give null, which the caller treats as being on the
        // ground.
        return subLevel instanceof ServerSubLevel sl && !sl.isRemoved() ? sl : null;
    }

    /**
     * Removes the map entry once its set is empty and clears the actors' sub-level, which makes
     * the next serverTick see a change and re-register.
     */
    private static void unregister(ContraptionActors actors) {
        ServerSubLevel current = actors.subLevel();
        if (current != null) {
            Set<ContraptionActors> set = BY_SUB_LEVEL.get(current);
            if (set != null) {
                set.remove(actors);
                if (set.isEmpty()) {
                    BY_SUB_LEVEL.remove(current);
                }
            }
            actors.setSubLevel(null);
        }
    }

    /**
     * Unregistering before dispose keeps physicsTick from reaching disposed actors.
     */
    private static void release(ContraptionActors actors) {
        unregister(actors);
        actors.dispose();
    }

    /** Flushes and releases the entity's actors before its contraption disassembles. */
    public static void beforeDisassemble(AbstractContraptionEntity cce) {
        ActorsHolder holder = (ActorsHolder) cce;
        ContraptionActors actors = holder.zalvario$getActors();
        if (actors != null) {
            // Flushed while still registered, before release disposes them.
            actors.flush();
            release(actors);
            holder.zalvario$setActors(null);
        }
    }

    // --------------------------------------------------------------- physics

    /** Physics tick for a sub-level; drops dead actors and ticks the live ones. */
    public static void physicsTick(ServerSubLevel subLevel, SubLevelPhysicsSystem physicsSystem,
                                   RigidBodyHandle handle, double deltaTime) {
        if (!CompatConfig.enabled()) {
            return;
        }
        Set<ContraptionActors> actors = BY_SUB_LEVEL.get(subLevel);
        if (actors == null || actors.isEmpty()) {
            return;
        }
        // Read once per step and shared by every actor on this sub-level.
        double partialPhysicsTick = physicsSystem.getPartialPhysicsTick();
        // Dead entries are gathered in a lazily created list and removed after the loop, since
        // removing from the set while iterating it would throw ConcurrentModificationException.
        List<ContraptionActors> dead = null;
        for (ContraptionActors entry : actors) {
            if (!entry.isAlive()) {
                if (dead == null) {
                    dead = new ArrayList<>();
                }
                dead.add(entry);
                continue;
            }
            entry.physicsTick(subLevel, handle, deltaTime, partialPhysicsTick);
        }
        if (dead != null) {
            dead.forEach(actors::remove);
        }
    }
}
