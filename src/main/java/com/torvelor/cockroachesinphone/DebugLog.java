/*
 * Sends one debug message to the Android log under a fixed tag.
 */
package com.torvelor.cockroachesinphone;

import android.util.Log;

public class DebugLog {

	public static void log(String message) {
		Log.d("CockroachesInPhone", message);
	}
}
