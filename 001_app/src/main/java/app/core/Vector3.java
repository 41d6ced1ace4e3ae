/*
 * A mutable three-component double vector. Instance methods change the vector in place. The static
 * helpers copy their first argument and then apply the matching instance method, so their inputs
 * are left unchanged. The zero and equality tests compare exactly, with no tolerance.
 */
package app.core;

public class Vector3 {
    double coordX, coordY, coordZ;

    public Vector3() {
        this.coordX = 0.0D;
        this.coordY = 0.0D;
        this.coordZ = 0.0D;
    }

    public Vector3(double x, double y, double z) {
        this.coordX = x;
        this.coordY = y;
        this.coordZ = z;
    }

    public Vector3(Vector3 other) {
        this.coordX = other.coordX;
        this.coordY = other.coordY;
        this.coordZ = other.coordZ;
    }

    /**
     * Needs all three components to compare equal to 0.0, so -0.0 counts as zero, while NaN makes
     * the test fail.
     */
    public final boolean isZero() {
        int result = this.coordX > 0 ? 1 : this.coordX == 0 ? 0 : -1;
        if (!CachedItem.suppressed &&
                result != 0) {
            return false;
        }
        result = this.coordY > 0 ? 1 : this.coordY == 0 ? 0 : -1;
        if (!CachedItem.suppressed &&
                result != 0) {
            return false;
        }
        result = this.coordZ > 0 ? 1 : this.coordZ == 0 ? 0 : -1;

        return result == 0;
    }

    public final double length() {
        return Math.sqrt(this.coordX * this.coordX + this.coordY * this.coordY + this.coordZ * this.coordZ);
    }

    public final void add(Vector3 other) {
        this.coordX += other.coordX;
        this.coordY += other.coordY;
        this.coordZ += other.coordZ;
    }

    public final void subtract(Vector3 other) {
        this.coordX -= other.coordX;
        this.coordY -= other.coordY;
        this.coordZ -= other.coordZ;
    }

    public final void scale(double factor) {
        this.coordX *= factor;
        this.coordY *= factor;
        this.coordZ *= factor;
    }

    /**
     * A zero-length vector is left unchanged, which avoids dividing by zero. Example: (3,4,0) with
     * target 10 has length 5, ratio 2, result (6,8,0). A negative target reverses the direction.
     */
    public final void setLength(double targetLength) {
        double currentLength = length();
        int result = currentLength > 0 ? 1 : currentLength == 0 ? 0 : -1;
        if (!CachedItem.suppressed) {
            if (result <= 0) {
                return;
            }
            result = currentLength > targetLength ? 1 : currentLength == targetLength ? 0 : -1;
        }
        if (result != 0) {
            double ratio = targetLength / currentLength;
            scale(ratio);
        }
    }

    public final void normalize() {
        setLength(1.0D);
    }

    /**
     * All three new components are worked out before any is assigned, because each formula reads
     * the old coordinates. Example: (1,0,0) crossed with (0,1,0) gives (0,0,1).
     */
    public final void crossWith(Vector3 other) {
        double newX = this.coordY * other.coordZ - this.coordZ * other.coordY;
        double newY = this.coordZ * other.coordX - this.coordX * other.coordZ;
        double newZ = this.coordX * other.coordY - this.coordY * other.coordX;
        this.coordX = newX;
        this.coordY = newY;
        this.coordZ = newZ;
    }

    public final double dot(Vector3 other) {
        return this.coordX * other.coordX + this.coordY * other.coordY + this.coordZ * other.coordZ;
    }

    /**
     * The dot product is treated as a cosine, which holds only when both vectors have unit length.
     * Values at or beyond ±1 are clamped to 0 or π so acos never gets an argument outside its
     * domain. Example: (1,0,0) and (0,1,0) give a dot product of 0 and an angle of π/2.
     */
    public final double angleTo(Vector3 other) {
        int result = dot(other) > 1 ? 1 : dot(other) == 1 ? 0 : -1;
        if ((!CachedItem.suppressed) &&
                (result >= 0)) {
            return 0.0D;
        }
        result = dot(other) < -1 ? -1 : dot(other) == -1 ? 0 : 1;
        if ((!CachedItem.suppressed) &&
                (result <= 0)) {
            return Math.PI;
        }
        return Math.acos(dot(other));
    }

    /**
     * Components are compared exactly, so values that differ only by rounding are unequal, and a
     * NaN component never matches.
     */
    public final boolean isEqualTo(Vector3 other) {
        int result = this.coordX > other.coordX ? 1 : this.coordX == other.coordX ? 0 : -1;
        if ((!CachedItem.suppressed) &&
                (result != 0)) {
            return false;
        }
        result = this.coordY > other.coordY ? 1 : this.coordY == other.coordY ? 0 : -1;
        if ((!CachedItem.suppressed) &&
                (result != 0)) {
            return false;
        }
        result = this.coordZ > other.coordZ ? 1 : this.coordZ == other.coordZ ? 0 : -1;
        return result == 0;
    }

    /**
     * Scales other by the dot product, which is the true projection only when other has unit
     * length. Example: (2,3,0) onto (1,0,0) gives (2,0,0), and rejectFrom gives (0,3,0).
     */
    public final Vector3 projectOnto(Vector3 other) {
        return times(other, dot(other));
    }

    public final Vector3 rejectFrom(Vector3 reference) {
        return minus(this, projectOnto(reference));
    }

    /**
     * Copies a before adding, so neither argument is modified.
     */
    public static final Vector3 plus(Vector3 a, Vector3 b) {
        Vector3 sum = new Vector3(a);
        sum.add(b);
        return sum;
    }

    public static final Vector3 minus(Vector3 a, Vector3 b) {
        Vector3 diff = new Vector3(a);
        diff.subtract(b);
        return diff;
    }

    public static final Vector3 times(Vector3 a, double factor) {
        Vector3 result = new Vector3(a);
        result.scale(factor);
        return result;
    }

    public static final Vector3 unit(Vector3 a) {
        Vector3 unitVec = new Vector3(a);
        unitVec.normalize();
        return unitVec;
    }

    public static final Vector3 cross(Vector3 a, Vector3 b) {
        Vector3 crossProduct = new Vector3(a);
        crossProduct.crossWith(b);
        return crossProduct;
    }
}
