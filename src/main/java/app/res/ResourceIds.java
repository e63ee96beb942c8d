/*
 * Holds a single int constant, assigned once when the class is initialised.
 */
package app.res;

public final class ResourceIds {
	public final static int resourceId;
	static {
		// Because it is assigned in a static block, it is not a compile-time constant and is not
		// inlined into callers.
		resourceId = 2131493245;
	}
}
