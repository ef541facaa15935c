// Stand-in for Sable's QueuedForceGroup: applies point forces to a sub-level's force total and records them for display.
package dev.ryanhcode.sable.api.physics.force;

import dev.ryanhcode.sable.api.physics.mass.MassData;

import java.util.ArrayList;
import java.util.List;

import org.joml.Vector3d;
import org.joml.Vector3dc;

public class QueuedForceGroup {

    private final ForceTotal forceTotal;
    private final MassData massData;
    private final List<PointForce> recorded = new ArrayList<>();

    public QueuedForceGroup(ForceTotal forceTotal, MassData massData) {
        this.forceTotal = forceTotal;
        this.massData = massData;
    }

    /** What a block actor calls: the impulse is applied at the point, then recorded. */
    public void applyAndRecordPointForce(Vector3dc point, Vector3dc impulse) {
        this.forceTotal.applyImpulseAtPoint(this.massData, point, impulse);
        recordPointForce(point, impulse);
    }

    public void recordPointForce(Vector3dc point, Vector3dc impulse) {
        this.recorded.add(new PointForce(new Vector3d(point), new Vector3d(impulse)));
    }

    public List<PointForce> recorded() {
        return List.copyOf(this.recorded);
    }

    public void clear() {
        this.recorded.clear();
    }

    public record PointForce(Vector3dc point, Vector3dc impulse) {
    }
}
