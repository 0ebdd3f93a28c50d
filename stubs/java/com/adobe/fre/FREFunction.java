/*
 * Stand-in for Adobe AIR's FREFunction, which no registry serves: a native function that AIR calls.
 */
package com.adobe.fre;

public interface FREFunction {
	FREObject call(FREContext context, FREObject[] args);
}
