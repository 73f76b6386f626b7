package com.dortatix.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's version name.
 */
public class GetVersion {

	/**
	 * versionName from the package manager; an empty string when the package cannot be found.
	 */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}
}
