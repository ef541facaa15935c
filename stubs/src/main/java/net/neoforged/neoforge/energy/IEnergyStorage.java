// Stand-in for NeoForge's IEnergyStorage: a store of FE that can take and give energy.
package net.neoforged.neoforge.energy;

public interface IEnergyStorage {

    int receiveEnergy(int toReceive, boolean simulate);

    int extractEnergy(int toExtract, boolean simulate);

    /**
     * NeoForge's getMaxEnergyStored is absent from this stub.
     */
    int getEnergyStored();

    boolean canExtract();

    boolean canReceive();
}
