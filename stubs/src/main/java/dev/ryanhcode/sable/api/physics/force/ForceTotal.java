// Stand-in for Sable's ForceTotal: the linear impulse and the torque about the centre of mass gathered in one substep, in plot space.
package dev.ryanhcode.sable.api.physics.force;

import dev.ryanhcode.sable.api.physics.mass.MassData;

import org.joml.Vector3d;
import org.joml.Vector3dc;

public class ForceTotal {

    private final Vector3d linearImpulse = new Vector3d();
    private final Vector3d angularImpulse = new Vector3d();

    public void applyLinearAndAngularImpulse(Vector3dc impulse, Vector3dc torque) {
        this.linearImpulse.add(impulse);
        this.angularImpulse.add(torque);
    }

    public void applyImpulseAtPoint(MassData massData, Vector3dc point, Vector3dc impulse) {
        this.linearImpulse.add(impulse);
        this.angularImpulse.add(new Vector3d(point).sub(massData.centreOfMass()).cross(impulse));
    }

    public Vector3dc linearImpulse() {
        return this.linearImpulse;
    }

    public Vector3dc angularImpulse() {
        return this.angularImpulse;
    }

    public void reset() {
        this.linearImpulse.zero();
        this.angularImpulse.zero();
    }
}
