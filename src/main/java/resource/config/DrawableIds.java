/*
 * Groups two public integer constants in an abstract holder class.
 */
package resource.config;

public abstract class DrawableIds {

    public static final int iconId = 0x7f07006e;

    public static final int dividerId = 0x7f07006f;

}
