/*
 * Dialog with the message_dialog style and layout and no window title. Its setters write straight
 * into the layout's views. Callers attach click listeners through getOkButton and getCancelButton,
 * and the dialog adds none itself, so closing it is up to those listeners.
 */
package com.dortatix.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dortatix.ui.R;

/**
 * Dialog with a title, a message and an ok and a cancel button; the caller sets the button
 * listeners.
 */
public class MessageDialog extends Dialog {

	private TextView tv_title;
	private TextView tv_message;
	private Button btn_ok;
	private Button btn_cancel;

	public MessageDialog(Context context) {
		super(context, R.style.message_dialog);
		// Must come before setContentView, because Android rejects window features requested after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.message_dialog);
		tv_title = (TextView) findViewById(R.id.textView_messagedialog_title);
		tv_message = (TextView) findViewById(R.id.textView_messagedialog_message);
		btn_ok = (Button) findViewById(R.id.button_meesagedialog_ok);
		btn_cancel = (Button) findViewById(R.id.button_meesagedialog_cancel);
	}

	@Override
	public void setTitle(CharSequence title) {
		tv_title.setText(title);
	}

	public void setMessage(String message) {
		tv_message.setText(message);
	}

	public void setOkButtonInfo(String text) {
		btn_ok.setText(text);
	}

	public void setCancelButtonInfo(String text) {
		btn_cancel.setText(text);
	}

	public Button getOkButton() {
		return btn_ok;
	}

	public Button getCancelButton() {
		return btn_cancel;
	}

}
