/*
 * Holds one int constant, resourceId, and nothing else; the class is abstract.
 */
package app.resid;

public abstract class ResIdGroup1 {
    public static final int resourceId = 2130969301;
}
