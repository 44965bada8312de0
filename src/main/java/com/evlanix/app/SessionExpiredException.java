/*
 * Checked exception with no message or cause, and a fixed serial version.
 */
package com.evlanix.app;

public class SessionExpiredException extends Exception {
	private static final long serialVersionUID = 1L;

	public SessionExpiredException() {
		super();
	}
}
