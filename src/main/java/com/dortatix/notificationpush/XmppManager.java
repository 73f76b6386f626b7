package com.dortatix.notificationpush;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.dortatix.ui.R;

import java.util.UUID;

import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;

/**
 * Owns the XMPP connection that pushed notices arrive on. Server and account are kept in the
 * "client_preferences" SharedPreferences; the account is registered in-band on first use.
 */
public class XmppManager {

    public static final String SHARED_PREFERENCE_NAME = "client_preferences";

    public static final String XMPP_HOST = "XMPP_HOST";
    public static final String XMPP_PORT = "XMPP_PORT";
    public static final String XMPP_USERNAME = "XMPP_USERNAME";
    public static final String XMPP_PASSWORD = "XMPP_PASSWORD";
    /** Read by Notifier as the notification's small icon. */
    public static final String NOTIFICATION_ICON = "NOTIFICATION_ICON";

    /** Used while the preferences name no server. */
    public static final String DEFAULT_HOST = "store.example";
    public static final int DEFAULT_PORT = 5222;

    private static final String RESOURCE = "dortatix";

    private final Context context;
    private final SharedPreferences sharedPrefs;
    private XMPPConnection connection;

    public XmppManager(final Context context) {
        this.context = context;
        this.sharedPrefs = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public Context getContext() {
        return context;
    }

    /**
     * Connects, registers an account the first time, listens for messages and logs in. Blocks on
     * the network, so call it off the main thread.
     * 
     * @return true once logged in
     */
    public synchronized boolean connect() {
        sharedPrefs.edit().putInt(NOTIFICATION_ICON, R.drawable.ic_launcher).commit();
        if (connection != null && connection.isAuthenticated()) {
            return true;
        }
        ConnectionConfiguration config = new ConnectionConfiguration(
                sharedPrefs.getString(XMPP_HOST, DEFAULT_HOST), sharedPrefs.getInt(XMPP_PORT, DEFAULT_PORT));
        // Android lacks the JSSE trust store and javax.security.sasl that TLS and SASL need here,
        // so the connection is plain and logs in with non-SASL authentication.
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        config.setSASLAuthenticationEnabled(false);
        config.setCompressionEnabled(false);
        connection = new XMPPConnection(config);
        try {
            connection.connect();
            String username = sharedPrefs.getString(XMPP_USERNAME, null);
            String password = sharedPrefs.getString(XMPP_PASSWORD, null);
            if (username == null || password == null) {
                username = UUID.randomUUID().toString().replace("-", "");
                password = UUID.randomUUID().toString().replace("-", "");
                new AccountManager(connection).createAccount(username, password);
                sharedPrefs.edit().putString(XMPP_USERNAME, username)
                        .putString(XMPP_PASSWORD, password).commit();
            }
            // Added before login, so messages the server delivers on login are not missed.
            connection.addPacketListener(new MessagePacketListener(this),
                    new PacketTypeFilter(Message.class));
            connection.login(username, password, RESOURCE);
            return true;
        } catch (XMPPException e) {
            Log.e("XmppManager", "XMPP connect failed", e);
            connection.disconnect();
            return false;
        }
    }
}
