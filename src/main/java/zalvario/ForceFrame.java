/*
 * Holds a per-thread transform frame: push stores a rotation and an anchor, after which position
 * and vector map coordinates through them, and recordApplied adds forces to a running total. While
 * no frame is pushed, every transform returns its input unchanged and recordApplied ignores its
 * argument. All state lives in ThreadLocals, so push, the transforms and pop must be called on the
 * same thread.
 */
package zalvario;

import net.minecraft.world.phys.Vec3;

import org.joml.Quaterniond;
import org.joml.Quaterniondc;
import org.joml.Vector3d;
import org.joml.Vector3dc;

public final class ForceFrame {

    private static final ThreadLocal<Quaterniond> rotation = new ThreadLocal<>();
    private static final ThreadLocal<Vector3d> anchor = new ThreadLocal<>();

    /**
     * Multiplies only the results of vector, never of position. push leaves it untouched, so a
     * value set before push still applies; pop restores 1.
     */
    private static final ThreadLocal<Double> scale = ThreadLocal.withInitial(() -> 1.0D);

    private static final ThreadLocal<Vector3d> applied = ThreadLocal.withInitial(Vector3d::new);

    private ForceFrame() {
    }

    public static void push(final Quaterniondc orientation, final Vec3 anchorPos) {
        // Zeroing here rather than in pop keeps the total readable through applied after pop,
        // until the next push.
        applied.get().zero();
        rotation.set(new Quaterniond(orientation));
        anchor.set(new Vector3d(anchorPos.x, anchorPos.y, anchorPos.z));
    }

    public static void setScale(final double value) {
        scale.set(Double.isFinite(value) ? value : 1.0D);
    }

    public static void pop() {
        scale.set(1.0D);
        rotation.remove();
        anchor.remove();
    }

    public static void recordApplied(final Vector3dc force) {
        if (active() && force != null) {
            applied.get().add(force);
        }
    }

    public static Vector3d applied() {
        return new Vector3d(applied.get());
    }

    private static boolean active() {
        // Each thread sees only the rotation it pushed, so a frame pushed on one thread never
        // transforms calls made from another.
        return rotation.get() != null;
    }

    public static Vector3dc position(final Vector3dc point) {
        if (!active() || point == null) {
            return point;
        }
        // Rotates about the block centre rather than the origin. With point (1, 0.5, 0.5), a 90
        // degree turn about Y and anchor (10, 64, 10), the offset (0.5, 0, 0) becomes (0, 0,
        // -0.5), then (0.5, 0.5, 0), then (10.5, 64.5, 10).
        final Vector3d offset = new Vector3d(point).sub(0.5D, 0.5D, 0.5D);
        rotation.get().transform(offset);
        return offset.add(0.5D, 0.5D, 0.5D).add(anchor.get());
    }

    public static Vector3dc vector(final Vector3dc point) {
        if (!active() || point == null) {
            return point;
        }
        // Directions get rotation and scale but no anchor or centre shift.
        return rotation.get().transform(new Vector3d(point)).mul(scale.get());
    }

    public static Vec3 position(final Vec3 vec) {
        if (!active() || vec == null) {
            return vec;
        }
        final Vector3dc out = position(new Vector3d(vec.x, vec.y, vec.z));
        return new Vec3(out.x(), out.y(), out.z());
    }

    public static Vec3 vector(final Vec3 vec) {
        if (!active() || vec == null) {
            return vec;
        }
        final Vector3dc out = vector(new Vector3d(vec.x, vec.y, vec.z));
        return new Vec3(out.x(), out.y(), out.z());
    }
}
