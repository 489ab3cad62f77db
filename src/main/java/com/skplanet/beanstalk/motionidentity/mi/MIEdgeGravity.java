/*
 * Edge ids: LEFT to BOTTOM are 1 to 4, and 0 means no edge.
 */
package com.skplanet.beanstalk.motionidentity.mi;

public class MIEdgeGravity {
    public static final int NO_GRAVITY = 0;
    public static final int LEFT = 1;
    public static final int TOP = 2;
    public static final int RIGHT = 3;
    public static final int BOTTOM = 4;
}
