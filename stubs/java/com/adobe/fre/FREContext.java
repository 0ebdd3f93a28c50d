/*
 * Stand-in for Adobe AIR's FREContext, which no registry serves: the extension context that AIR
 * hands to a native function. The app calls none of its members.
 */
package com.adobe.fre;

public abstract class FREContext {
}
