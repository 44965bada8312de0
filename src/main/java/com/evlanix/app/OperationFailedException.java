package com.evlanix.app;

/**
 * The server refused an operation (reply code 2500); the message is the server's text for the user.
 */
public class OperationFailedException extends Exception {
	private static final long serialVersionUID = 1L;

	public OperationFailedException(String message) {
		super(message);
	}
}
