package com.melrerel.listeners;

/**
 * Callback for a background task that has finished.
 */
public interface OnTaskCompleted {
	void onTaskCompleted();
}
