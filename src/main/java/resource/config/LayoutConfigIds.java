/*
 * Groups three public integer constants in an abstract holder class.
 */
package resource.config;

public abstract class LayoutConfigIds {

    public static final int layoutId = 0x7f040029;

    public static final int colorId = 0x7f040172;

    public static final int dimenId = 0x7f0401ef;

}
