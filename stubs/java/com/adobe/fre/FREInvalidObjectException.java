/*
 * Stand-in for Adobe AIR's FREInvalidObjectException, which no registry serves.
 */
package com.adobe.fre;

public class FREInvalidObjectException extends Exception {
	private static final long serialVersionUID = 1L;
}
