// Stand-in for NeoForge's AuxiliaryLightManager: extra block light of a chunk.
package net.neoforged.neoforge.common.world;

/**
 * NeoForge's setLightAt and getLightAt are absent from this stub.
 */
public interface AuxiliaryLightManager {
}
