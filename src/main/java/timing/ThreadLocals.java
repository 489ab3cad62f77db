/*
 * Creates four ThreadLocal slots once when the class loads; isEnabled returns a constant that is
 * false.
 */
package timing;

public abstract class ThreadLocals {
	private static final boolean enabled = false;
    private static final ThreadLocal[] locals;
	
    static {
        ThreadLocal[] localThrs = new ThreadLocal[4];
        for (int idx = 0; idx < localThrs.length; ++idx)
            localThrs[idx] = new ThreadLocal();
        locals = localThrs;
    }
    
	public static final boolean isEnabled() {
		return enabled;
	}
}
