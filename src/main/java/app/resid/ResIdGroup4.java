/*
 * Holds two int constants, firstResource and secondResource, whose values differ by one.
 */
package app.resid;

public abstract class ResIdGroup4 {
    public static final int firstResource = 2131165296;
    public static final int secondResource = 2131165297;
}
