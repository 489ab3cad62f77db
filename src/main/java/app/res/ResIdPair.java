/*
 * Holds two fixed integer resource identifiers as shared constants.
 */
package app.res;

/**
 * 리소스 ID 값
 */
public abstract class ResIdPair {
    public final static int resIdFirst = 2131099693;
    public final static int resIdSecond = 2131099694;
}
