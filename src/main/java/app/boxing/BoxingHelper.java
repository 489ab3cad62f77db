/*
 * Two static helpers that wrap an int and a boolean in wrapper objects.
 */
package app.boxing;

public abstract class BoxingHelper {
    public static final Integer boxInt(int value) {
        return new Integer(value);
    }

    public static final Boolean boxBoolean(boolean value) {
        return value;
    }
}
