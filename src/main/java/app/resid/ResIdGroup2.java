/*
 * Holds two int constants, firstResource and secondResource, whose values differ by one.
 */
package app.resid;

public abstract class ResIdGroup2 {
    public static final int firstResource = 2131034115;
    public static final int secondResource = 2131034116;
}
