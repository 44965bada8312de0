/*
 * Enforces a single application instance: the constructor stores itself in a static field, which
 * getApplication returns, and throws a RuntimeException on any second construction.
 */
package com.evlanix.app;

public abstract class Application {
	public static final boolean debug = true;

	protected static Application sApplication = null;

	public static Application getApplication() {
		return sApplication;
	}

	public Application() {
		if (sApplication != null)
			throw new RuntimeException("Only one App instance allowed:"
					+ this.getClass().getName());
		sApplication = this;
	}

	public abstract Object getResource(String name);

	public abstract int getVersionCode();

	public abstract String getVersionName();
}
