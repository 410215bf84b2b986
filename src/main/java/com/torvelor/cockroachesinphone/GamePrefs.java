/*
 * Keeps the game's settings and flags in one private SharedPreferences file. Every method opens
 * that same file by name, and each getter reads the key its paired setter writes, so a key string
 * must match exactly in both places. Setters save with commit(), which writes synchronously, so
 * the value is on disk by the time the call returns. Getters return a fixed default when a key has
 * never been written; some of these defaults mean "not yet set", and other code checks for them.
 * The rotation time and index used by MoreAppsPanel.showApps, and the tip counter, are also kept
 * here between runs.
 */
package com.torvelor.cockroachesinphone;

import android.content.Context;
import android.content.SharedPreferences;

public class GamePrefs {

	public static final void setDelay(Context context, int delay) {
		final SharedPreferences preference = context
				.getSharedPreferences("cockroachesinphone.shared.name",
						Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = preference.edit();
		// The plain delay and the custom delay are stored under separate keys, so setting one
		// never overwrites the other.
		editor.putInt("cockroachesinphone.delay", delay);
		editor.commit();
	}

	public static final int getDelay(Context context) {
		final SharedPreferences preference = context
				.getSharedPreferences("cockroachesinphone.shared.name",
						Context.MODE_PRIVATE);
		// Returns 0 until setDelay has been called at least once.
		return preference.getInt("cockroachesinphone.delay", 0);
	}

	public static final void setCustomDelay(Context context, int delay) {
		final SharedPreferences preference = context
				.getSharedPreferences("cockroachesinphone.shared.name",
						Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = preference.edit();
		editor.putInt("cockroachesinphone.delay.custom", delay);
		editor.commit();
	}

	public static final int getCustomDelay(Context context) {
		final SharedPreferences preference = context
				.getSharedPreferences("cockroachesinphone.shared.name",
						Context.MODE_PRIVATE);
		// Unlike the plain delay, the custom delay starts at 15 when nothing has been saved.
		return preference.getInt("cockroachesinphone.delay.custom", 15);
	}

	public static final void markRated(Context context) {
		final SharedPreferences preference = context
				.getSharedPreferences("cockroachesinphone.shared.name",
						Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = preference.edit();
		// Only ever writes true, so once set the flag stays set for the life of the stored data.
		editor.putBoolean("cockroachesinphone.rated", true);
		editor.commit();
	}

	public static final boolean isRated(Context context) {
		final SharedPreferences preference = context
				.getSharedPreferences("cockroachesinphone.shared.name",
						Context.MODE_PRIVATE);
		return preference.getBoolean("cockroachesinphone.rated", false);
	}

	public static final void saveRatedTime(Context context) {
		final SharedPreferences preference = context
				.getSharedPreferences("cockroachesinphone.shared.name",
						Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = preference.edit();
		// Stores wall-clock milliseconds since the epoch at the moment of the call.
		editor.putLong("cockroachesinphone.rated.time", System.currentTimeMillis());
		editor.commit();
	}

	public static final long getRatedTime(Context context) {
		final SharedPreferences preference = context
				.getSharedPreferences("cockroachesinphone.shared.name",
						Context.MODE_PRIVATE);
		// Returns 0 when no time has been saved, which is distinct from any real timestamp.
		return preference.getLong("cockroachesinphone.rated.time", 0);
	}

	public static final void setTransparentIcon(Context context,
			boolean transparentIcon) {
		final SharedPreferences preference = context
				.getSharedPreferences("cockroachesinphone.shared.name",
						Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = preference.edit();
		editor.putBoolean("cockroachesinphone.transparent.icon", transparentIcon);
		editor.commit();
	}

	public static final boolean isTransparentIcon(Context context) {
		final SharedPreferences preference = context
				.getSharedPreferences("cockroachesinphone.shared.name",
						Context.MODE_PRIVATE);
		// The icon is not transparent by default.
		return preference.getBoolean("cockroachesinphone.transparent.icon", false);
	}

	public static final void markRunAtLeastOnce(Context context) {
		final SharedPreferences preference = context
				.getSharedPreferences("cockroachesinphone.shared.name",
						Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = preference.edit();
		editor.putBoolean("cockroachesinphone.runs.at.least.once", true);
		editor.commit();
	}

	public static final boolean hasRunAtLeastOnce(Context context) {
		final SharedPreferences preference = context
				.getSharedPreferences("cockroachesinphone.shared.name",
						Context.MODE_PRIVATE);
		// Stays false until markRunAtLeastOnce writes true; nothing in this class clears it again.
		return preference.getBoolean("cockroachesinphone.runs.at.least.once", false);
	}

	public static final void setPressedStart(Context context,
			boolean pressedStart) {
		final SharedPreferences preference = context
				.getSharedPreferences("cockroachesinphone.shared.name",
						Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = preference.edit();
		editor.putBoolean("cockroachesinphone.pressed_start", pressedStart);
		editor.commit();
	}

	public static final boolean isPressedStart(Context context) {
		final SharedPreferences preference = context
				.getSharedPreferences("cockroachesinphone.shared.name",
						Context.MODE_PRIVATE);
		// Returns false until setPressedStart(context, true) has been called.
		return preference.getBoolean("cockroachesinphone.pressed_start", false);
	}

	// returns the stored tip counter and advances it, wrapping to 0 after tipsNumber - 1
	public static final int nextTipIndex(Context context, int tipsNumber) {
		final SharedPreferences preference = context
				.getSharedPreferences("cockroachesinphone.shared.name",
						Context.MODE_PRIVATE);
		// The stored value is the index to hand out on this call, starting at 0.
		int counter = preference.getInt("cockroachesinphone.tip.counter", 0);
		int index = counter + 1;
		// Example with tipsNumber 3: stored 0 returns 0 and stores 1, stored 1 returns 1 and
		// stores 2, stored 2 returns 2 and stores 0. With tipsNumber 1 or less the condition
		// always holds, so 0 is stored every time.
		if (index > tipsNumber - 1) {
			index = 0;
		}
		final SharedPreferences.Editor editor = preference.edit();
		editor.putInt("cockroachesinphone.tip.counter", index);
		editor.commit();
		// Returns the value as read, not the advanced one, so the very first call yields 0.
		return counter;
	}

	public static final int getCockroachesSize(Context context) {
		final SharedPreferences preference = context
				.getSharedPreferences("cockroachesinphone.shared.name",
						Context.MODE_PRIVATE);
		// Returns 0 when no size has been saved.
		return preference.getInt("cockroachesinphone.cockroachessize", 0);
	}

	public static final void setCockroachesSize(Context context, int size) {
		final SharedPreferences preference = context
				.getSharedPreferences("cockroachesinphone.shared.name",
						Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = preference.edit();
		editor.putInt("cockroachesinphone.cockroachessize", size);
		editor.commit();
	}

	public static final long getOtherGamesRotationTime(Context context) {
		final SharedPreferences preference = context
				.getSharedPreferences("cockroachesinphone.shared.name",
						Context.MODE_PRIVATE);
		// Long.MIN_VALUE means no rotation time has ever been saved; MoreAppsPanel.showApps checks
		// for this exact value and then stores the current time.
		return preference.getLong("cockroachesinphone.othergamesrotationtime",
				Long.MIN_VALUE);
	}

	public static final void saveOtherGamesRotationTime(Context context) {
		final SharedPreferences preference = context
				.getSharedPreferences("cockroachesinphone.shared.name",
						Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = preference.edit();
		editor.putLong("cockroachesinphone.othergamesrotationtime",
				System.currentTimeMillis());
		editor.commit();
	}

	public static final int getOtherGamesRotationIndex(Context context) {
		final SharedPreferences preference = context
				.getSharedPreferences("cockroachesinphone.shared.name",
						Context.MODE_PRIVATE);
		// Defaults to 0, the first position in MoreAppsPanel.APPS.
		return preference.getInt("cockroachesinphone.othergamesrotationindex", 0);
	}

	public static final void setOtherGamesRotationIndex(Context context,
			int index) {
		final SharedPreferences preference = context
				.getSharedPreferences("cockroachesinphone.shared.name",
						Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = preference.edit();
		editor.putInt("cockroachesinphone.othergamesrotationindex", index);
		editor.commit();
	}

	public static final void markFirstTimeRunDone(Context context) {
		final SharedPreferences preference = context
				.getSharedPreferences("cockroachesinphone.shared.name",
						Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = preference.edit();
		// The flag is stored inverted: it starts out true and is only ever set to false here.
		editor.putBoolean("cockroachesinphone.firstTimeAppRun", false);
		editor.commit();
	}

	public static final boolean isFirstTimeAppRun(Context context) {
		final SharedPreferences preference = context
				.getSharedPreferences("cockroachesinphone.shared.name",
						Context.MODE_PRIVATE);
		// Defaults to true, so the app counts as on its first run until markFirstTimeRunDone is
		// called.
		return preference.getBoolean("cockroachesinphone.firstTimeAppRun", true);
	}
	
	public static final void setSoundEnabled(Context context, boolean enabled) {
		final SharedPreferences preference = context
				.getSharedPreferences("cockroachesinphone.shared.name",
						Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = preference.edit();
		editor.putBoolean("cockroachesinphone.sound", enabled);
		editor.commit();
	}

	public static final boolean isSoundEnabled(Context context) {
		final SharedPreferences preference = context
				.getSharedPreferences("cockroachesinphone.shared.name",
						Context.MODE_PRIVATE);
		// Sound is on by default until setSoundEnabled(context, false) is saved.
		return preference.getBoolean("cockroachesinphone.sound", true);
	}

}
