// Stand-in for Sable's KinematicContraption: a contraption entity whose orientation can be asked at a partial tick.
package dev.ryanhcode.sable.api.sublevel;

import org.joml.Quaterniondc;

public interface KinematicContraption {

    Quaterniondc sable$getOrientation(double partialTick);
}
