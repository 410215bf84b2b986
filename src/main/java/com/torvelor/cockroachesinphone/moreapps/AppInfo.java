/*
 * Plain holder for one entry in the more-apps list: icon resource, title, description and the two
 * package names to try.
 */
package com.torvelor.cockroachesinphone.moreapps;

public class AppInfo {
	public String packageName;
	public String altPackageName;
	public String title;
	public String description;
	public int iconRes;

	public AppInfo(int iconRes, String title,
			String description, String packageName, String altPackageName) {
		this.packageName = packageName;
		this.altPackageName = altPackageName;
		this.iconRes = iconRes;
		this.title = title;
		this.description = description;
	}
}
