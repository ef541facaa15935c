// Stand-in for Sable's RigidBodyHandle: the velocities of a sub-level's body and the force and torque of its last substep, in world space.
package dev.ryanhcode.sable.api.physics.handle;

import org.joml.Vector3d;

public record RigidBodyHandle(Vector3d linearVelocity, Vector3d angularVelocity, Vector3d force, Vector3d torque) {

    public RigidBodyHandle() {
        this(new Vector3d(), new Vector3d(), new Vector3d(), new Vector3d());
    }
}
