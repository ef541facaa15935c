// Stand-in for Minecraft's Item, with the burn time that NeoForge's fuel data gives it.
package net.minecraft.world.item;

public class Item {

    private final int burnTime;

    public Item(int burnTime) {
        this.burnTime = burnTime;
    }

    public int burnTime() {
        return this.burnTime;
    }
}
