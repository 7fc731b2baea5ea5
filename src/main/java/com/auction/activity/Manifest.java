/*
 * Holds the permission string that guards the app's internal push message broadcast.
 */
package com.auction.activity;

public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE = "com.auction.activity.permission.JPUSH_MESSAGE";
	}
}
