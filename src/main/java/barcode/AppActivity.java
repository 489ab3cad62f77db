package barcode;

abstract class AppActivity {
	/**
	 * Always false; PostalEncoder stops a bit group early only while it is set.
	 */
	static boolean flag = false;
}
