/*
 * Stand-in for Adobe AIR's FRETypeMismatchException, which no registry serves.
 */
package com.adobe.fre;

public class FRETypeMismatchException extends Exception {
	private static final long serialVersionUID = 1L;
}
