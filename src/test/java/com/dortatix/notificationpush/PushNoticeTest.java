package com.dortatix.notificationpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.dortatix.ShopTestSupport;
import com.dortatix.ui.MainActivity;
import com.dortatix.ui.R;

import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushNoticeTest extends ShopTestSupport {

	/** Debian's prosody, started with tools/prosody.cfg.lua (see README). */
	private static final String HOST = "127.0.0.1";
	private static final int PORT = 5222;

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void chatMessageFromAnotherAccountBecomesASystemNotification() throws Exception {
		SharedPreferences prefs = app.getSharedPreferences(XmppManager.SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
		// Host and port are stored before MainActivity starts, so the connection it opens goes to
		// the local server.
		prefs.edit().putString(XmppManager.XMPP_HOST, HOST).putInt(XmppManager.XMPP_PORT, PORT).commit();
		Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
		// The app's XMPP user name, written to the preferences after start; the chat below is
		// addressed to it at HOST.
		waitUntil(() -> prefs.contains(XmppManager.XMPP_USERNAME));

		XMPPConnection shop = new XMPPConnection(new ConnectionConfiguration(HOST, PORT));
		try {
			shop.connect();
			// nanoTime makes the sending account's name new on each run, so createAccount never
			// meets an existing account.
			String name = "shop" + System.nanoTime();
			new AccountManager(shop).createAccount(name, "secret");
			shop.login(name, "secret");
			Message chat = new Message(prefs.getString(XmppManager.XMPP_USERNAME, null) + "@" + HOST, Message.Type.chat);
			// A JSON array holding one notice with Type, ID and Body; the Body becomes the ticker
			// text.
			chat.setBody("[{\"Type\":\"1\",\"ID\":\"7\",\"Body\":\"Your order has shipped\"}]");
			shop.sendPacket(chat);
			waitUntil(() -> notifications().size() == 1);
			// A message without a body is broadcast with no text and posts nothing.
			shop.sendPacket(new Message(chat.getTo(), Message.Type.chat));
			// One broadcast per chat message; the idle then delivers the second one before the
			// count is checked.
			waitUntil(() -> shadowOf(app).getBroadcastIntents().size() == 2);
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			shop.disconnect();
		}
		assertEquals(1, notifications().size());
		assertEquals("Your order has shipped", notifications().get(0).tickerText.toString());
		assertEquals(R.drawable.ic_launcher, notifications().get(0).icon);
		// The broadcast is limited to the app's own package.
		assertEquals(app.getPackageName(), shadowOf(app).getBroadcastIntents().get(0).getPackage());
		// Tapping the notice opens MainActivity.
		assertEquals(MainActivity.class.getName(),
				shadowOf(notifications().get(0).contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void switchedOffOnlyType3StillNotifiesWithSoundAndVibration() {
		NotificationSettingsActivity settings = Robolectric.setupActivity(NotificationSettingsActivity.class);
		// Switches notices off, so the type 1 push below posts nothing.
		settings.sButton_message.performClick();
		push("[{\"Type\":\"1\",\"ID\":\"8\",\"Body\":\"Weekend sale\"}]");
		assertTrue(notifications().isEmpty());

		// Type 3 still posts, and with the sound and vibrate defaults, although switching notices
		// off stored both as off.
		push("[{\"Type\":\"3\",\"ID\":\"9\",\"Body\":\"Rate your order\"}]");
		Notification n = notifications().get(0);
		assertEquals("Rate your order", n.tickerText.toString());
		int both = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
		// Masking keeps only the two bits, so other default flags don't change the result.
		assertEquals(both, n.defaults & both);
	}

	@Test
	public void jsonNullBodyPostsNotifiersFallbackNotice() {
		// JSON null rather than an array.
		push("null");
		assertEquals(1, notifications().size());
		// Notifier's own fallback notice (type -1), whose text the source keeps as nine U+FFFD.
		assertEquals("\ufffd".repeat(9), notifications().get(0).tickerText.toString());
	}

	@Test
	public void malformedMessagesPostTheFallbackNoticeOrNothing() {
		// With no message extra at all, nothing is posted.
		app.sendBroadcast(new Intent("com.brightease.notificationpush.SHOW_NOTIFICATION"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(notifications().isEmpty());
		push("[]");
		push("Your order has shipped");
		// The empty array and the plain text each post one notice; the second is the fallback.
		assertEquals(2, notifications().size());
		assertEquals("\ufffd".repeat(9), notifications().get(1).tickerText.toString());
		// An unknown Type still posts a notice, the third one.
		push("[{\"Type\":\"x\",\"ID\":\"10\",\"Body\":\"Hello\"}]");
		assertEquals(3, notifications().size());
	}

	/** The broadcast MessagePacketListener sends for a message with this body. */
	private void push(String body) {
		app.sendBroadcast(new Intent("com.brightease.notificationpush.SHOW_NOTIFICATION").putExtra("message", body));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Every notification posted so far in this test.
	 */
	private List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}
}
