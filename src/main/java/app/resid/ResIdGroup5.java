/*
 * Holds one int constant, resourceId, and nothing else; the class is abstract.
 */
package app.resid;

public abstract class ResIdGroup5 {
    public static final int resourceId = 2131361798;
}
