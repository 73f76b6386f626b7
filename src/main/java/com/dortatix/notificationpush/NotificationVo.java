package com.dortatix.notificationpush;

/**
 * One pushed notice; Notifier reads a JSON list of them from the message body, so field names
 * are the JSON keys.
 */
public class NotificationVo {

	/** Notice type, a decimal integer; "3" asks for an evaluation */
	private String Type;
	/** Notice id */
	private String ID;
	/** Notice text */
	private String Body;
	public NotificationVo(String type, String id, String body) {
		super();
		Type = type;
		ID = id;
		Body = body;
	}
	public String getType() {
		return Type;
	}
	public String getBody() {
		return Body;
	}
}
