// Stand-in for Sable's pose of a sub-level: where its plot's rotation point stands in the world, and how the plot is turned.
package dev.ryanhcode.sable.sublevel;

import org.joml.Quaterniond;
import org.joml.Vector3d;

public record Pose(Vector3d position, Quaterniond orientation, Vector3d rotationPoint) {

    /** Plot position to world position, in place. */
    public Vector3d transformPosition(Vector3d plotPosition) {
        return this.orientation.transform(plotPosition.sub(this.rotationPoint)).add(this.position);
    }

    /** Plot direction to world direction, in place. */
    public Vector3d transformNormal(Vector3d plotDirection) {
        return this.orientation.transform(plotDirection);
    }
}
