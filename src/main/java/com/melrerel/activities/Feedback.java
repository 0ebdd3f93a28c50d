package com.melrerel.activities;

import com.melrerel.MelrerelManager;

/**
 * The feedback page in a WebView, with the feedback_* layout; close returns to the Inbox.
 */
public class Feedback extends MoreApps {

	@Override
	protected String getResourcePrefix() {
		return "feedback";
	}

	@Override
	protected String getUrl() {
		return MelrerelManager.getFeedbackUrl();
	}
}
