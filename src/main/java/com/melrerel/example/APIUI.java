/*
 * Builds a screen of three buttons in a bare LinearLayout, and each click starts a fresh AsyncTask
 * so the blocking Melrerel calls run off the main thread. The alias button does a set, read-back,
 * compare and remove round trip. The tags button attaches a tag the server already knows and then
 * one it should not know. The attributes button raises two counters and reads each one back.
 */
package com.melrerel.example;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.melrerel.Melrerel;
import com.melrerel.utils.Utils;

import java.util.ArrayList;
import java.util.Random;

/**
 * Test screen with three buttons. Each one runs its Melrerel calls in an AsyncTask, and the results
 * only go to the debug log.
 */
public class APIUI extends Activity {

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// The layout keeps its default orientation, and the three buttons are added to it in the
		// order alias, tags, attributes.
		LinearLayout layout = new LinearLayout(this);

		Button addAlias = new Button(this);
		addAlias.setText("Alias test");
		addAlias.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new task is created on every click, so repeated clicks can run several tests
				// at the same time.
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						String alias = "12345";

						Utils.Debug("Setting alias to " + alias);
						boolean result = Melrerel.setDeviceAlias(alias);
						Utils.Debug("Result is " + result);

						String got = Melrerel.getDeviceAlias();
						Utils.Debug("Got alias from device = " + got);
						// equals is called on the literal, so a null from getDeviceAlias gives
						// false instead of throwing.
						boolean same = alias.equals(got);
						Utils.Debug("Are they the same ? " + same);

						boolean remove = Melrerel.removeDeviceAlias();
						Utils.Debug("Remove properly ? " + remove);
						// Reading the alias again after removal shows what the device reports once
						// no alias is set.
						String got2 = Melrerel.getDeviceAlias();
						Utils.Debug("Got alias from device = " + got2);
						
						return null;
					}
					
				}.execute(new Void[] {});
			}
		});
		
		layout.addView(addAlias);
		

		Button addTag = new Button(this);
		addTag.setText("Tags test");
		addTag.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						// get all tags
						ArrayList<String> tags = Melrerel.getTagList();
						Utils.Debug("Got tags from device = " + tags);

						// add a tag to the device
						if (tags != null && tags.size() > 0) {
							// Only the first server tag is used, wrapped in a one-element list
							// because addTagsToDevice takes a list.
							String tag = tags.get(0);
							ArrayList<String> devTags = new ArrayList<String>();
							devTags.add(tag);
							Utils.Debug("Adding " + devTags + " to device");
							boolean added = Melrerel.addTagsToDevice(devTags);
							Utils.Debug("Adding " + devTags + " to device was a " + added);

							// get the device tags
							Melrerel.getDeviceTags();
							// Only the result of this second getDeviceTags call is logged.
							ArrayList<String> deviceTags = Melrerel.getDeviceTags();
							Utils.Debug("Tags of device after removing them:" + deviceTags);
							
							
							
						}

						// Try to add something which shouldn't match any tag on the server
						{
							// A random long such as -4821 is turned into a string, so it is
							// unlikely to match any tag name on the server.
							String randomTag = String.valueOf(new Random().nextLong());
							Utils.Debug("Try to add random string");
							// If the server returned no list, a new one is made so the random tag
							// can still be sent by itself.
							if(tags == null) {
								tags = new ArrayList<String>();
							}
							// The random tag is appended to the fetched list, so the request holds
							// every server tag plus the random one; for example, two server tags
							// give three names.
							tags.add(randomTag);
							boolean add = Melrerel.addTagsToDevice(tags);
							Utils.Debug("Add suppose to return false -" + add);
						}
						return null;
					}

				}.execute(new Void[] {});
			}
		});
		layout.addView(addTag);

		Button att = new Button(this);
		att.setText("Attributes test");
		att.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						// With 1.5 added, the value read back should be 1.5 higher than before the
						// call.
						float payment = 1.5f;
						Utils.Debug("Increasing in-app payment by " + payment);
						boolean paid = Melrerel.increaseInAppPayment(payment);
						Utils.Debug("Result is " + paid);
						Utils.Debug("In-app payment of device = " + Melrerel.getInAppPayment());

						Utils.Debug("Increasing products purchased by 1");
						// The purchase count goes up by one, and getNumProductPurchased reads the
						// new total.
						boolean purchased = Melrerel.increaseNumProductPurchased(1);
						Utils.Debug("Result is " + purchased);
						Utils.Debug("Products purchased of device = " + Melrerel.getNumProductPurchased());
						return null;
					}
				}.execute(new Void[] {});
			}
		});
		layout.addView(att);

		// The layout becomes the whole content view, without a surrounding scroll view.
		setContentView(layout);
	}
	

}
