/*
 * Stand-in for Adobe AIR's FREWrongThreadException, which no registry serves.
 */
package com.adobe.fre;

public class FREWrongThreadException extends Exception {
	private static final long serialVersionUID = 1L;
}
