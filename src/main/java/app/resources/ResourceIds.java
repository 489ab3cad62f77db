/*
 * Holds four int identifiers as static constants that are read without creating an instance.
 */
package app.resources;

public abstract class ResourceIds {
	public static final int firstResourceId;
	public static final int secondResourceId;
	public static final int thirdResourceId;
	public static final int fourthResourceId;

	static {
		// Values set in a static block are not compile-time constants, so other classes read them
		// at run time instead of inlining them.
		firstResourceId = 2131689476;
		secondResourceId = 2131689756;
		thirdResourceId = 2131689814;
		fourthResourceId = 2131689827;
	}
}
