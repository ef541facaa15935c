// Stand-in for Minecraft's Player: only named by sound and event signatures.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Player extends Entity {

    protected Player(EntityType type, Level level, Vec3 position) {
        super(type, level, position);
    }
}
