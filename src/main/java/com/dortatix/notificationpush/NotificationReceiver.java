/*
 * Handles the broadcast action that MessagePacketListener sends and hands its from, message and
 * NOTIFICATION_URI extras to a new Notifier. The first two notify arguments are fixed literals
 * that Notifier.notify does not use.
 */
package com.dortatix.notificationpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Receives "com.brightease.notificationpush.SHOW_NOTIFICATION" broadcasts.
 */
public final class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context,
            final Intent intent) {
    	
    	String action = intent.getAction();
        if ("com.brightease.notificationpush.SHOW_NOTIFICATION".equals(action)) {
            String notificationFrom = intent.getStringExtra("from");
            String notificationMessage = intent.getStringExtra("message");
            // MessagePacketListener never sets this extra, so from that sender it is null.
            String notificationUri = intent.getStringExtra("NOTIFICATION_URI");
            Log.d("test", "notificationMessage="+notificationMessage);
            Notifier notifier = new Notifier(context);
            notifier.notify("sdf", "1234567890", notificationFrom, notificationMessage, notificationUri);
        }
    }
}
