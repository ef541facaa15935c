// Stand-in for NeoForge's FluidTank: one tank of a given capacity.
package net.neoforged.neoforge.fluids.capability.templates;

import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

public class FluidTank implements IFluidHandler {

    private final int capacity;
    protected FluidStack fluid = FluidStack.EMPTY;

    public FluidTank(int capacity) {
        this.capacity = capacity;
    }

    public int getFluidAmount() {
        return this.fluid.getAmount();
    }

    public void setFluid(FluidStack stack) {
        this.fluid = stack;
    }

    @Override
    public int fill(FluidStack resource, FluidAction action) {
        // Only the fluid itself is compared, while NeoForge's tank also needs matching data
        // components and passes isFluidValid; no onContentsChanged call follows a change here.
        if (resource.isEmpty() || !this.fluid.isEmpty() && this.fluid.getFluid() != resource.getFluid()) {
            return 0;
        }
        int filled = Math.min(this.capacity - getFluidAmount(), resource.getAmount());
        if (action.execute() && filled > 0) {
            this.fluid = resource.copyWithAmount(getFluidAmount() + filled);
        }
        return filled;
    }

    @Override
    public FluidStack drain(FluidStack resource, FluidAction action) {
        return resource.isEmpty() || resource.getFluid() != this.fluid.getFluid() ? FluidStack.EMPTY : drain(resource.getAmount(), action);
    }

    @Override
    public FluidStack drain(int maxDrain, FluidAction action) {
        int drained = Math.min(getFluidAmount(), maxDrain);
        FluidStack result = this.fluid.copyWithAmount(drained);
        if (action.execute() && drained > 0) {
            this.fluid = this.fluid.copyWithAmount(getFluidAmount() - drained);
        }
        return result;
    }
}
