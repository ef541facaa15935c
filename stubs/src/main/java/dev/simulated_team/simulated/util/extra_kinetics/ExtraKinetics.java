// Stand-in for Simulated's ExtraKinetics: a block entity with a second kinetic part at its own position.
package dev.simulated_team.simulated.util.extra_kinetics;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

public interface ExtraKinetics {

    KineticBlockEntity getExtraKinetics();

    boolean shouldConnectExtraKinetics();

    interface ExtraKineticsBlockEntity {

        KineticBlockEntity getParentBlockEntity();
    }
}
