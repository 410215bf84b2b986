/*
 * Fills a panel of promoted-app icons. init must run first, because showApps and its click
 * handlers read the static view ids and launcher it sets. countUninstalled marks each entry in
 * APPS as hidden when either of its packages is installed, and returns how many are not.
 * getMoreApps and showApps both call it, so these shared flags match the device at the time of
 * each call. getMoreApps builds a list of the entries that are not installed plus one fixed entry
 * at the end; showApps fills the ImageViews starting from a rotating offset kept in GamePrefs.
 */
package com.torvelor.cockroachesinphone.moreapps;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.torvelor.cockroachesinphone.GamePrefs;
import com.torvelor.cockroachesinphone.R;

import java.util.ArrayList;

public class MoreAppsPanel {

	/**
	 * The order of this array is both the display order and the rotation order. Each index looks
	 * up its drawable and its strings by number; an index with no switch case gets the string
	 * "null" from every lookup.
	 */
	public static final AppIcon[] APPS = new AppIcon[] { 
		new AppIcon(0),
		new AppIcon(201),
		new AppIcon(200), 
		new AppIcon(4), 
		new AppIcon(6), 
		new AppIcon(1), 
		new AppIcon(202), 
		new AppIcon(5), 
		new AppIcon(7), 
		new AppIcon(8), 
		new AppIcon(203), 
		new AppIcon(9), 
		new AppIcon(3), 
		new AppIcon(10),
		new AppIcon(11),
		new AppIcon(12),
		new AppIcon(13),
		new AppIcon(14),
	};

	/**
	 * These static fields are set by init, and the hidden and viewId fields on APPS are also
	 * shared state, so all callers see the last values written.
	 */
	static AppLauncher launcher;
	static int[] viewIds;
	static ArrayList<AppIcon> visibleApps;

	/**
	 * The length of viewIds caps how many icons showApps can show at one time.
	 */
	public static void init(Context context, int[] viewIds) {
		MoreAppsPanel.viewIds = viewIds;
		launcher = AppLauncher.create(context);
	}

	public static AppInfo[] getMoreApps(Context context) {
		int uninstalled = countUninstalled(context);
		// Example: with 18 entries of which 3 are installed, uninstalled is 15 and the array holds
		// 16; slots 0 to 14 get the apps and slot 15 gets the fixed entry.
		AppInfo[] apps = new AppInfo[uninstalled + 1];
		int appCounter = 0;
		for (int i = 0; i < APPS.length; i++) {
			AppIcon icon = APPS[i];
			if (!icon.hidden) {
				apps[appCounter] = new AppInfo(context.getResources()
						.getIdentifier("apps_" + icon.index, "drawable",
								context.getPackageName()), getTitle(icon.index),
						getDescription(icon.index), getStorePackage(icon.index),
						getAltPackage(icon.index));
				appCounter++;
				//stop once the array is full
				if (appCounter > apps.length - 1) {
					break;
				}
			}

		}
		// The fixed entry always goes in the last slot and has null package names.
		apps[uninstalled] = new AppInfo(R.drawable.j4f_logo,
				context.getResources().getString(R.string.moreApps_j4fapps_title),
				context.getResources().getString(R.string.moreApps_j4fapps_desc),
				null, null);
		return apps;
	}

	private static int countUninstalled(Context context) {
		int count = 0;
		for (int i = 0; i < APPS.length; i++) {
			// The store package is checked first, and the alternate only when the first is not
			// installed, so hidden ends up true if either package is present.
			APPS[i].hidden = AppLauncher.isInstalled(
					getStorePackage(APPS[i].index), context);
			if (!APPS[i].hidden) {
				APPS[i].hidden = AppLauncher.isInstalled(
						getAltPackage(APPS[i].index), context);
			}
			if (!APPS[i].hidden) {
				count++;
			}
		}
		return count;
	}

	public static void showApps(final Activity activity) {
		//app rotation time and index
		int index = 0;
		long rotationTime = GamePrefs.getOtherGamesRotationTime(activity);
		// On the very first call, the current time is saved as the start of the rotation, so the
		// first advance happens only after the interval below has passed.
		if (rotationTime == Long.MIN_VALUE) {
			rotationTime = System.currentTimeMillis();
			GamePrefs.saveOtherGamesRotationTime(activity);
		}
		index = GamePrefs.getOtherGamesRotationIndex(activity);
		// Once more than 120000 ms (two minutes) have passed since the saved time, the start moves
		// forward by one less than the number of views and the time is saved again. Example with 4
		// views: index 16 becomes 19, which is past the last index of 17, so it resets to 0 rather
		// than wrapping around.
		if (System.currentTimeMillis() - rotationTime > 120000) {
			index += viewIds.length - 1;
			if (index > APPS.length - 1) {
				index = 0;
			}
			GamePrefs.setOtherGamesRotationIndex(activity, index);
			GamePrefs.saveOtherGamesRotationTime(activity);
		}
		
		// Refreshes the hidden flags so icons for apps installed since the last call are skipped.
		countUninstalled(activity);
		visibleApps = new ArrayList<AppIcon>();
		// Hides every slot first, so slots that end up with no app stay invisible.
		for (int i = 0; i < viewIds.length; i++) {
			final ImageView view = activity.findViewById(viewIds[i]);
			if (view != null) {
				view.setVisibility(View.INVISIBLE);
			}
		}
		// Walks at most APPS.length entries, wrapping back to position 0, and skips hidden ones
		// until every view is filled. counter advances for each app that is not hidden even when
		// its view is missing, so that slot is simply left empty.
		for (int i = 0, counter = 0; i < APPS.length && counter < viewIds.length; i++) {
			if (index > APPS.length - 1) {
				index = 0;
			}
			final AppIcon icon = APPS[index];
			index++;
			if (!icon.hidden) {
				final ImageView view = activity.findViewById(viewIds[counter]);
				if (view != null) {
					visibleApps.add(icon);
					view.setImageResource(icon.getIconResource(activity));
					view.setVisibility(View.VISIBLE);
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Reads the static launcher at click time, trying the store package
							// and then the alternate.
							launcher.open(activity,getStorePackage(icon.index), getAltPackage(icon.index));
						}
					});
					// Records which view now shows this icon.
					icon.viewId = viewIds[counter];
				}
				counter++;
			}
		}
	}

	/**
	 * Maps an index to the package that is checked and opened first; any unknown index returns the
	 * literal string "null".
	 */
	private static final String getStorePackage(int i) {
		switch (i) {
		case 0:
			return "com.just4fun.mouseonscreen";
		case 1:
			return "com.just4fun.snakeonscreen";
		case 3:
			return "com.just4fun.antsonscreen";
		case 4:
			return "com.just4fun.spiderinphone";
		case 5:
			return "com.usefullapps.megazoomcamera";
		case 6:
			return "com.just4fun.firephonescreen";
		case 7:
			return "com.jut4fun.geckoinphone";
		case 8:
			return "com.just4fun.virtualcola";
		case 9:
			return "com.just4fun.simplevoicechanger";
		case 10:
			return "com.just4fun.buginphone";
		case 11:
			return "com.just4fun.lizardinphone";
		case 12:
			return "com.just4fun.butterflyinphone";
		case 13:
			return "com.just4fun.earthworminphone";
		case 14:
			return "com.just4fun.frogwalkingonscreen";
		case 201:
			return "com.torvelor.catwalksinphone";
		case 200:
			return "com.torvelor.bunnyinphone";
		case 202:
			return "com.just4fun.fishinphone";
		case 203:
			return "com.torvelor.crocodileinphone";
		}
		return "null";
	}
	

	/**
	 * Gives the second package to check and open; for several indices it is the same as the store
	 * package.
	 */
	private static final String getAltPackage(int i) {
		switch (i) {
		case 0:
			return "com.sam.mouseonscreen";
		case 1:
			return "com.just4fun.snakeonscreen";
		case 3:
			return "com.just4fun.antsonscreen";
		case 4:
			return "com.sam.spiderinphone";
		case 5:
			return "com.sam.megazoomcamera";
		case 6:
			return "com.sam.firephonescreen";
		case 7:
			return "com.jut4fun.geckoinphone";
		case 8:
			return "com.sam.virtualcola";
		case 9:
			return "com.sam.simplevoicechanger";
		case 10:
			return "com.sam.buginphone";
		case 11:
			return "com.sam.lizardinphone";
		case 12:
			return "com.just4fun.butterflyinphone";
		case 13:
			return "com.just4fun.earthworminphone";
		case 14:
			return "com.just4fun.frogwalkingonscreen";			
		case 201:
			return "com.torvelor.catwalksinphone";
		case 200:
			return "com.torvelor.bunnyinphone";
		case 202:
			return "com.just4fun.fishinphone";
		case 203:
			return "com.torvelor.crocodileinphone";
		}
		return "null";
	}
	
	
	/**
	 * Used only by getMoreApps; an unknown index returns "null" as its title.
	 */
	private static final String getTitle(int i) {
		switch (i) {
		case 0:
			return "Mouse on Screen Scary Joke";
		case 1:
			return "Snake On Screen Hissing Joke";
		case 3:
			return "Ants on screen funny joke";
		case 4:
			return "Spider in phone funny joke";
		case 5:
			return "Mega Zoom Camera";
		case 6:
			return "Fire Phone Screen effect";
		case 7:
			return "Gecko in Phone scary joke";
		case 8:
			return "Virtual Cola drinking";
		case 9:
			return "Easy Voice Changer";
		case 10:
			return "Bug in Phone funny joke";
		case 11:
			return "Lizard in phone funny joke";
		case 12:
			return "Butterfly in Phone lovely joke";
		case 13:
			return "Earthworm in phone slimy joke";
		case 14:
			return "Frog walking on screen joke";
		case 200:
			return "Bunny in Phone cute joke";
		case 201:
			return "Cat walks in phone cute joke";
		case 202:
			return "Fish in Phone Aquarium Joke";
		case 203:
			return "Crocodile in Phone Big Joke";
		}
		return "null";
	}
	
	/**
	 * Used only by getMoreApps, in the same way as getTitle.
	 */
	private static final String getDescription(int i) {
		switch (i) {
		case 0:
			return "Realistic effect of mouse on the screen. Scare all of your friends!";
		case 1:
			return "A snake is crawling on the screen of your phone.";
		case 3:
			return "Very realistic Ants walks on the screen of your phone.";
		case 4:
			return "Frightful spider walking on the screen of your phone!";
		case 5:
			return "Take a photo even with x50 zoom. Download to check you zoom level.";
		case 6:
			return "Fire simulator on the screen of your phone.";
		case 7:
			return "Gecko is walking on the screen of your phone.";
		case 8:
			return "Drink a virtual Cola using your mobile phone or a tablet";
		case 9:
			return "Change your voice into voice of child, alien, robot or cyborg.";
		case 10:
			return "Throw animated bugs on the screen of your mate's phone.";
		case 11:
			return "Crawling lizard on the screen of your phone.";
		case 12:
			return "A butterfly is flying on the screen of your phone.";
		case 13:
			return "Slithery earthworm on the screen of your phone or tablet";
		case 14:
			return "A green frog walks on the screen of your phone";
		case 200:
			return "A bunny is hopping on the screen of your phone. Realistic animation.";
		case 201:
			return "Cute cat walking and meowing on the screen of your phone. Realistic animation.";
		case 202:
			return "A golden fish swimming in your phone. Realistic simulation.";
		case 203:
			return "A giant crocodile walking on the screen of your phone.";
		}
		return "null";
	}
	
	
}
