package com.melrerel;

/**
 * Thrown when a resource that the SDK needs is missing from the application.
 */
public class IdentifierNotFoundException extends Exception {

	private static final long serialVersionUID = 1L;

	/** resource type, such as "layout" or "id" */
	public String type;

	/** resource name without the melrerel prefixes */
	public String id;

	public IdentifierNotFoundException(String message, String type, String id) {
		super(message);
		this.type = type;
		this.id = id;
	}
}
