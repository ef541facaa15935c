// Stand-in for Minecraft's GameEvent: only named by the game event signatures.
package net.minecraft.world.level.gameevent;

public class GameEvent {

    public record Context() {
    }
}
