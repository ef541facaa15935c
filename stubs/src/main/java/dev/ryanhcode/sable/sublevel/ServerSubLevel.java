// Stand-in for Sable's ServerSubLevel: a sub-level with a rigid body that the forces of its blocks push.
package dev.ryanhcode.sable.sublevel;

import dev.ryanhcode.sable.api.physics.force.ForceTotal;
import dev.ryanhcode.sable.api.physics.force.QueuedForceGroup;
import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.api.physics.mass.MassData;
import dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem;

import net.minecraft.core.BlockPos;

import org.joml.Quaterniond;
import org.joml.Vector3d;

public class ServerSubLevel extends SubLevel {

    private final MassData massData;
    private final RigidBodyHandle handle = new RigidBodyHandle();
    private final ForceTotal forceTotal = new ForceTotal();
    private final QueuedForceGroup forceGroup;

    public ServerSubLevel(BlockPos plotOrigin, Pose pose, MassData massData) {
        super(plotOrigin, pose);
        this.massData = massData;
        this.forceGroup = new QueuedForceGroup(this.forceTotal, massData);
    }

    public MassData getMassData() {
        return this.massData;
    }

    public RigidBodyHandle getHandle() {
        return this.handle;
    }

    public QueuedForceGroup getForceGroup() {
        return this.forceGroup;
    }

    /** Runs before each physics substep; the blocks of the stand-in's ships act only through contraptions. */
    public void prePhysicsTick(SubLevelPhysicsSystem system, RigidBodyHandle handle, double timeStep) {
    }

    /** Turns the substep's impulses, given in the plot's frame, into world velocity, then moves the pose by it. */
    public void integrate(double timeStep) {
        Quaterniond orientation = logicalPose().orientation();
        Vector3d impulse = orientation.transform(new Vector3d(this.forceTotal.linearImpulse()));
        Vector3d angularImpulse = orientation.transform(new Vector3d(this.forceTotal.angularImpulse()));
        this.handle.force().set(impulse).div(timeStep);
        this.handle.torque().set(angularImpulse).div(timeStep);
        this.handle.linearVelocity().fma(1.0 / this.massData.mass(), impulse);
        this.handle.angularVelocity().fma(1.0 / this.massData.inertia(), angularImpulse);
        logicalPose().position().fma(timeStep, this.handle.linearVelocity());
        Vector3d spin = this.handle.angularVelocity();
        orientation.premul(new Quaterniond().integrate(timeStep, spin.x, spin.y, spin.z)).normalize();
        this.forceTotal.reset();
    }
}
