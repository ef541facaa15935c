// Stand-in for NeoForge's FluidStack: an amount of one fluid, in millibuckets.
package net.neoforged.neoforge.fluids;

import net.minecraft.world.level.material.Fluid;

public final class FluidStack {

    /**
     * The empty stack has a null fluid here, where NeoForge uses Fluids.EMPTY.
     */
    public static final FluidStack EMPTY = new FluidStack(null, 0);

    private final Fluid fluid;
    private final int amount;

    public FluidStack(Fluid fluid, int amount) {
        this.fluid = fluid;
        this.amount = amount;
    }

    public Fluid getFluid() {
        return this.fluid;
    }

    public int getAmount() {
        return isEmpty() ? 0 : this.amount;
    }

    public boolean isEmpty() {
        return this.fluid == null || this.amount <= 0;
    }

    public FluidStack copyWithAmount(int amount) {
        return amount <= 0 ? EMPTY : new FluidStack(this.fluid, amount);
    }
}
