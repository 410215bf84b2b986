/*
 * Holds one promoted app's numeric index and finds its drawable, named "apps_" plus that index, at
 * runtime.
 */
package com.torvelor.cockroachesinphone.moreapps;

import android.content.Context;

public class AppIcon {

	public AppIcon(int index) {
		this.index = index;
	}

	int index;
	int viewId;
	boolean hidden;

	public int getIconResource(Context context) {
		return context.getResources().getIdentifier("apps_" + index,
				"drawable", context.getPackageName());
	}

}
