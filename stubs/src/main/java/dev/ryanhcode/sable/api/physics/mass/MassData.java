// Stand-in for Sable's MassData: a body's mass, its moment of inertia and its centre of mass in plot space.
package dev.ryanhcode.sable.api.physics.mass;

import org.joml.Vector3dc;

public record MassData(double mass, double inertia, Vector3dc centreOfMass) {
}
