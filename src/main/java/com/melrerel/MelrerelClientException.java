package com.melrerel;

/**
 * Thrown when the Melrerel client is missing or a server call fails.
 */
public class MelrerelClientException extends Exception {

	private static final long serialVersionUID = 1L;

	public MelrerelClientException() {
		super();
	}

	public MelrerelClientException(String message) {
		super(message);
	}
}
