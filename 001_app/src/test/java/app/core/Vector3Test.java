/*
 * Checks Vector3 scaling, angle and projection arithmetic.
 */
package app.core;

import static org.junit.Assert.*;

import org.junit.Test;

public class Vector3Test {

    @Test
    public void setLengthScalesButLeavesTheZeroVector() {
        Vector3 v = new Vector3(3, 0, 4);
        v.normalize();
        assertEquals(1, v.length(), 1e-12);
        // (3, 0, 4) has length 5, so normalizing gives Z = 4 / 5 = 0.8.
        assertEquals(0.8, v.coordZ, 1e-12);
        Vector3 w = new Vector3(0, 0, 4);
        w.setLength(2);
        assertTrue(w.isEqualTo(new Vector3(0, 0, 2)));
        Vector3 zero = new Vector3();
        // The zero vector has no direction to scale, so it must stay zero.
        zero.setLength(2);
        assertTrue(zero.isZero());
    }

    @Test
    public void angleToIsClampedAtTheEndsOfTheDotProduct() {
        Vector3 x = new Vector3(1, 0, 0);
        // Delta 0: parallel and opposite vectors must give exactly 0 and π.
        assertEquals(0, x.angleTo(new Vector3(2, 0, 0)), 0);
        assertEquals(Math.PI, x.angleTo(new Vector3(-2, 0, 0)), 0);
        assertEquals(Math.PI / 2, x.angleTo(new Vector3(0, 1, 0)), 1e-12);
    }

    @Test
    public void rejectFromLeavesThePartAcrossAUnitVector() {
        Vector3 axis = new Vector3(0, 0, 1);
        // Removes the part along the axis: (1, 2, 3) minus 3 × (0, 0, 1) is (1, 2, 0).
        Vector3 v = new Vector3(1, 2, 3).rejectFrom(axis);
        assertTrue(v.isEqualTo(new Vector3(1, 2, 0)));
        assertEquals(0, v.dot(axis), 0);
        assertTrue(Vector3.cross(new Vector3(1, 0, 0), new Vector3(0, 1, 0)).isEqualTo(axis));
    }
}
