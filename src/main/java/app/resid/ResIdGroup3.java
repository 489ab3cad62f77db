/*
 * Holds three consecutive int constants: firstResource, secondResource and thirdResource.
 */
package app.resid;

public abstract class ResIdGroup3 {
    public static final int firstResource = 2131099729;
    public static final int secondResource = 2131099730;
    public static final int thirdResource = 2131099731;
}
