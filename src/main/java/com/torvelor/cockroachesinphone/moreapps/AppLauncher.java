/*
 * Picks how to open one listed app: a launch intent for the store package, then one for the
 * alternate package, and when neither is installed a view intent for the store package's store
 * page. isInstalled answers on its own whether the package manager has any info for a name.
 */
package com.torvelor.cockroachesinphone.moreapps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Opens a listed app when it is installed, otherwise its store page.
 */
public class AppLauncher {

	public static AppLauncher create(Context context) {
		return new AppLauncher();
	}

	public static boolean isInstalled(String packageName, Context context) {
		try {
			// A lookup that returns counts as installed; a missing package throws, which is caught
			// and read as false.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public void open(Activity activity, String storePackage, String altPackage) {
		PackageManager packageManager = activity.getPackageManager();
		Intent intent = packageManager.getLaunchIntentForPackage(storePackage);
		if (intent == null) {
			intent = packageManager.getLaunchIntentForPackage(altPackage);
		}
		if (intent == null) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + storePackage));
		}
		activity.startActivity(intent);
	}
}
