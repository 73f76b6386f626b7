/*
 * Builds and posts a status-bar notification from a push message whose text is a JSON list of
 * NotificationVo. notify parses the message and takes its first element, then checks the same
 * preference keys the settings screen writes. Type "3" overrides the enable, sound and vibrate
 * settings. It fills a legacy Notification and attaches a PendingIntent that opens MainActivity,
 * and handleIntent adds a tab extra for type 3. Random values serve as both the PendingIntent
 * request code and the notification id, so a new notification normally appears alongside earlier
 * ones instead of replacing them.
 */
package com.dortatix.notificationpush;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;
import android.widget.Toast;

import com.dortatix.ui.MainActivity;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Random;

/**
 * Sends a notification to the Android notification bar.
 */
public class Notifier {

    /**
     * Seeded from the clock, this generator supplies the request codes and notification ids.
     */
    private static final Random random = new Random(System.currentTimeMillis());

    private Context context;

    private NotificationManager notificationManager;

    private SharedPreferences sharedPrefs;

    /**
     * Constructor
     * 
     * @param context
     *            of the BroadcastReceiver
     */
    public Notifier(final Context context) {
        this.context = context;
        this.sharedPrefs = context.getSharedPreferences("client_preferences", Context.MODE_PRIVATE);
        this.notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private final int reply = 4;
    private final int reply_all = 5;
    private final int waring_student = 6;

    NotificationVo notificationVo;
    

    /**
     * Returns null only for a null message. A parse failure, a null list or an empty list yields a
     * fallback NotificationVo built from fixed values, so malformed text still produces a
     * notification.
     */
    private NotificationVo getListForJson(final String json) {

		List<NotificationVo> list = null;
		if (json != null) {
			Gson gson = new Gson();
			Type type = new TypeToken<List<NotificationVo>>(){}.getType();
			try {
				list = gson.fromJson(json,type);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
			Log.i("test", "getListForJson is "+list);
			if (list == null || list.isEmpty()) {
				return new NotificationVo("-1", "000", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
			}else{
				return list.get(0);
			}
		}
		return null;
    }
    
    public void notify(final String notificationId, final String apiKey, final String notificationFrom,
            final String message, final String uri) {

    	notificationVo = getListForJson(message);
    	// A null message shows nothing.
    	if (notificationVo == null) {
    		return;
    	}

        // Type "3" is shown even when the user has disabled notifications.
        if (isNotificationEnabled() || "3".equals(notificationVo.getType())) {
            if (isNotificationToastEnabled()) {
                // The toast shows the raw JSON message, not the parsed body.
                Toast.makeText(context, message,
                        Toast.LENGTH_LONG).show();
            }

            Notification notification = new Notification();
            notification.icon = getNotificationIcon();

            // Lights are always requested, while sound and vibration are added only when enabled
            // or when the type is "3".
            notification.defaults = Notification.DEFAULT_LIGHTS;

            if (isNotificationSoundEnabled() || "3".equals(notificationVo.getType())) {
                notification.defaults |= Notification.DEFAULT_SOUND;
            }

            if (isNotificationVibrateEnabled() || "3".equals(notificationVo.getType())) {
                notification.defaults |= Notification.DEFAULT_VIBRATE;
            }

            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.when = System.currentTimeMillis();
            notification.tickerText = notificationVo.getBody();
            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
            // An on time of 1 ms with an off time of 0 ms keeps the LED lit steadily instead of
            // blinking.
            notification.ledOnMS = 1;
            notification.ledOffMS = 0;
            notification.ledARGB = Color.GREEN;

            Intent notificationIntent = handleIntent(notificationVo.getType()); 
            notificationIntent.putExtra("NOTIFICATION_TITLE", "\ufffd\ufffd\ufffd\ufffdStyle\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
            notificationIntent.putExtra("NOTIFICATION_MESSAGE", notificationVo.getBody());
            notificationIntent.putExtra("NOTIFICATION_URI", uri);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // Each distinct random request code yields a separate PendingIntent, so
            // FLAG_UPDATE_CURRENT does not overwrite the extras of earlier notifications.
            PendingIntent contentIntent =
                PendingIntent.getActivity(context, random.nextInt(),
                        notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            notification.setLatestEventInfo(context, "\ufffd\ufffd\ufffd\ufffdStyle\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", notificationVo.getBody(), contentIntent);

            notificationManager.notify(random.nextInt(), notification);
        } else {
            Log.i("test", "Notificaitons disabled.");
        }
    }
    
    private Intent handleIntent(String type)
    {
    	Intent intent = new Intent(context, MainActivity.class);
    	int typeCode = 0;
    	try {
    		// A null or non-numeric type throws NumberFormatException and leaves typeCode at 0,
    		// which adds no tab extra.
    		typeCode = Integer.parseInt(type);
    	} catch (NumberFormatException e) {
    		e.printStackTrace();
    	}
    	switch(typeCode)
       	{
    	case 3:
    		intent.putExtra("tab", "evaluate");
    		break;
    		
       	}
    	return intent;	
    }

    /**
     * Get the notification icon.
     * 
     * @return int referencing the icon
     */
    private int getNotificationIcon() {
        // Returns 0 when no icon has been stored.
        return sharedPrefs.getInt("NOTIFICATION_ICON", 0);
    }

    /**
     * Check to see if notifications are enabled.
     * 
     * @return boolean indicating whether or not notifications are enabled.
     */
    private boolean isNotificationEnabled() {
        return sharedPrefs.getBoolean("SETTINGS_NOTIFICATION_ENABLED", true);
    }

    /**
     * Check to see if notifications are associated with a sound.
     * 
     * @return boolean indicating whether or not to play a sound.
     */
    private boolean isNotificationSoundEnabled() {
        return sharedPrefs.getBoolean("SETTINGS_SOUND_ENABLED", true);
    }

    /**
     * Check to see if notifications are associated with a vibration.
     * 
     * @return boolean indicating whether or not to vibrate.
     */
    private boolean isNotificationVibrateEnabled() {
        return sharedPrefs.getBoolean("SETTINGS_VIBRATE_ENABLED", true);
    }

    /**
     * Check to see if notifications are shown as a toast.
     * 
     * @return boolean indicating whether or not to show a toast.
     */
    private boolean isNotificationToastEnabled() {
        // Defaults to false, unlike the other settings, which default to true.
        return sharedPrefs.getBoolean("SETTINGS_TOAST_ENABLED", false);
    }
}
