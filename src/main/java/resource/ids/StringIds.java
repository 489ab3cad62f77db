/*
 * Holds a single public integer constant in an abstract holder class.
 */
package resource.ids;

public abstract class StringIds {

    public static final int stringId = 0x7f0f021c;
}
