// Stand-in for Sable's QueuedForceGroup: applies point forces to a sub-level's force total and records them for display.
package dev.ryanhcode.sable.api.physics.force;

import dev.ryanhcode.sable.api.physics.mass.MassData;

import org.joml.Vector3dc;

public class QueuedForceGroup {

    private final ForceTotal forceTotal;
    private final MassData massData;

    public QueuedForceGroup(ForceTotal forceTotal, MassData massData) {
        this.forceTotal = forceTotal;
        this.massData = massData;
    }

    /** What a block actor calls: the impulse is applied at the point, then recorded. */
    public void applyAndRecordPointForce(Vector3dc point, Vector3dc impulse) {
        this.forceTotal.applyImpulseAtPoint(this.massData, point, impulse);
        recordPointForce(point, impulse);
    }

    /** Recorded forces are only drawn by the game's debug view, which the stand-in does not have. */
    public void recordPointForce(Vector3dc point, Vector3dc impulse) {
    }
}
