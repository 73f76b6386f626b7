package com.dortatix.ui;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide record of the temporary screens (product lists and details) opened while browsing.
 */
public class AppManager
{
	private static AppManager instance;

	private final List<Activity> temporaryActivities = new ArrayList<Activity>();

	private AppManager()
	{
	}

	public static synchronized AppManager getInstance()
	{
		if (instance == null)
		{
			instance = new AppManager();
		}
		return instance;
	}

	/**
	 * Adds a temporary screen.
	 */
	public synchronized void addTemporaryActivity(Activity activity)
	{
		temporaryActivities.add(activity);
	}
}
