/*
 * Drives NotificationSettingsActivity's three switch buttons against the client_preferences file.
 * Each click flips the matching boolean. Turning notices off also stores sound and vibrate as
 * false and disables their buttons. Turning notices back on re-enables both buttons and stores
 * both as true. Each open() builds a new activity that reads the stored values, so a second
 * activity shows what the first one wrote.
 */
package com.dortatix.notificationpush;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationSettingsActivityTest {

	private final SharedPreferences sp = RuntimeEnvironment.getApplication()
			.getSharedPreferences("client_preferences", Context.MODE_PRIVATE);

	private NotificationSettingsActivity open() {
		return Robolectric.buildActivity(NotificationSettingsActivity.class).setup().get();
	}

	@Test
	public void switchesShowAndWriteTheirPreferences() {
		// commit writes synchronously, so the value is stored before open() reads it.
		sp.edit().putBoolean("SETTINGS_SOUND_ENABLED", false).commit();
		NotificationSettingsActivity a = open();
		// Sound is shown off, so a tap turns it on; vibrate is shown on, so a tap turns it off.
		a.sButton_alarm.performClick();
		a.sButton_shack.performClick();
		assertTrue(sp.getBoolean("SETTINGS_SOUND_ENABLED", false));
		assertFalse(sp.getBoolean("SETTINGS_VIBRATE_ENABLED", true));
	}

	@Test
	public void noticesOffTurnsOffAndDisablesSoundAndVibrate() {
		open().sButton_message.performClick();
		assertFalse(sp.getBoolean("SETTINGS_NOTIFICATION_ENABLED", true));
		assertFalse(sp.getBoolean("SETTINGS_SOUND_ENABLED", true));
		assertFalse(sp.getBoolean("SETTINGS_VIBRATE_ENABLED", true));
		// A new activity reads the stored off state, so the sound and vibrate buttons start
		// disabled.
		NotificationSettingsActivity a = open();
		assertFalse(a.sButton_alarm.isEnabled());
		assertFalse(a.sButton_shack.isEnabled());
		// A disabled button ignores the click, so sound stays off.
		a.sButton_alarm.performClick();
		assertFalse(sp.getBoolean("SETTINGS_SOUND_ENABLED", true));
		// Turning notices on again re-enables both buttons and stores both as on.
		a.sButton_message.performClick();
		assertTrue(a.sButton_alarm.isEnabled() && a.sButton_shack.isEnabled());
		assertTrue(sp.getBoolean("SETTINGS_SOUND_ENABLED", false) && sp.getBoolean("SETTINGS_VIBRATE_ENABLED", false));
	}
}
