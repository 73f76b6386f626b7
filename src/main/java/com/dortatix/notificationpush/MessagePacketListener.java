/*
 * Receives incoming XMPP packets through Smack and rebroadcasts them inside the app. processPacket
 * clears the extras of one reused Intent, then parsePacket walks the packet's XML with a pull
 * parser. The walk copies the from and to attributes of the message element and the body text into
 * extras. The Intent is then restricted to the app's own package and broadcast through the
 * XmppManager's context. Because the Intent is a field shared by every packet, clearing the extras
 * first stops values from an earlier packet from leaking into one that lacks those elements.
 */
package com.dortatix.notificationpush;

import android.content.Intent;
import android.util.Log;
import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MessagePacketListener implements PacketListener {

	//从服务器过来的数值由这个类接收，然后广播出去
    Intent intent = new Intent("com.brightease.notificationpush.SHOW_NOTIFICATION");
    
    private final XmppManager xmppManager;
    
    public MessagePacketListener(final XmppManager xmppManager) {
        this.xmppManager = xmppManager;
    }

    @Override
    public void processPacket(final Packet packet) {
        Log.i("test", "packet parse^");
        packet.toXML().toString();
        // Passing null clears all extras left over from the previous packet.
        intent.replaceExtras((android.os.Bundle) null);
        parsePacket(packet);
        Log.i("test", "MessagePacketListener sendBroadcast ");
        // Restricting the Intent to this package keeps the broadcast within the app's own
        // receivers.
        intent.setPackage(xmppManager.getContext().getPackageName());
        xmppManager.getContext().sendBroadcast(intent);
    }
    
    //解析一条聊天信息
    private void parsePacket(Packet packet){
    	Log.i("test", "packet parse^ 3");
    	String xmlString = packet.toXML().toString();
    	InputStream inputStream = new ByteArrayInputStream(xmlString.getBytes());
    	XmlPullParser pullParser = Xml.newPullParser();
    	try {
			pullParser.setInput(inputStream, "UTF-8");
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}	
    	
    	// If getEventType throws, event stays END_DOCUMENT, so the loop is skipped and the
    	// broadcast goes out with empty extras.
    	int event = XmlPullParser.END_DOCUMENT;
    	try {
			event = pullParser.getEventType();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		while(event != XmlPullParser.END_DOCUMENT){
			Log.i("test", "MessagePacketListener packet is =" + pullParser.getName());
			switch(event){
				case XmlPullParser.START_TAG:
					String nodeName = pullParser.getName();
					if(nodeName != null){
						if("message".equals(nodeName)){
							intent.putExtra("from", pullParser.getAttributeValue(null, "from"));
							intent.putExtra("to", pullParser.getAttributeValue(null, "to"));
						} else if ("body".equals(nodeName)) {
							try {
								// nextText consumes the text and leaves the parser on the body's
								// END_TAG.
								intent.putExtra("message", pullParser.nextText());
							} catch (XmlPullParserException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
					break;
				case XmlPullParser.END_TAG:
					String nodeNameString = pullParser.getName();
					//body解析完毕
					if ("body".equals(nodeNameString)) {
						return;
					}
					break;
			}
			try {
				event = pullParser.next();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}	
    }
}
