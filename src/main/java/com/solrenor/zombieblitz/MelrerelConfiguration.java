package com.solrenor.zombieblitz;

import com.melrerel.Configuration;

/**
 * Melrerel SDK settings, all applied once when this object is constructed.
 */
public class MelrerelConfiguration extends Configuration
{
	public MelrerelConfiguration()
	{
		SetAppSDKKey("YOUR_MELREREL_SDK_KEY");
		SetAppSecretKey("YOUR_MELREREL_SECRET_KEY");
		SetMelrerelInboxEnable(true);
		SetAppDefaultActivityClass("com.solrenor.zombieblitz.ZombieBlitz");
	}
}
