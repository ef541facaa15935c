// Stand-in for Minecraft's Entity: a thing in a level with an id, a position and a tick.
package net.minecraft.world.entity;

import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {

    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final int id = NEXT_ID.incrementAndGet();
    private final EntityType type;
    private final Level level;
    private boolean removed;
    protected Vec3 position;
    protected Vec3 previousPosition;

    protected Entity(EntityType type, Level level, Vec3 position) {
        this.type = type;
        this.level = level;
        this.position = position;
        this.previousPosition = position;
    }

    public Level level() {
        return this.level;
    }

    public int getId() {
        return this.id;
    }

    public EntityType getType() {
        return this.type;
    }

    public Vec3 position() {
        return this.position;
    }

    public boolean isRemoved() {
        return this.removed;
    }

    public void discard() {
        // This only sets the flag in this stub; Minecraft's discard also tells the level, which
        // then drops the entity.
        this.removed = true;
    }

    public void tick() {
        this.previousPosition = this.position;
    }
}
