// Stand-in for NeoForge's FluidUtil: moves fluid between two handlers.
package net.neoforged.neoforge.fluids;

import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.IFluidHandler.FluidAction;

public final class FluidUtil {

    private FluidUtil() {
    }

    /** Moves up to maxAmount from source to destination: what can be drained and filled is simulated first, then done for real. */
    public static FluidStack tryFluidTransfer(IFluidHandler destination, IFluidHandler source, int maxAmount, boolean doTransfer) {
        FluidStack drainable = source.drain(maxAmount, FluidAction.SIMULATE);
        if (drainable.isEmpty()) {
            return FluidStack.EMPTY;
        }
        int fillable = destination.fill(drainable, FluidAction.SIMULATE);
        if (fillable <= 0) {
            return FluidStack.EMPTY;
        }
        if (!doTransfer) {
            return drainable.copyWithAmount(fillable);
        }
        FluidStack drained = source.drain(drainable.copyWithAmount(fillable), FluidAction.EXECUTE);
        return drained.copyWithAmount(destination.fill(drained, FluidAction.EXECUTE));
    }
}
