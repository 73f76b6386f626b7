package com.dortatix.util.alipay;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Dialogs shown for payment results.
 */
public class BaseHelper {

	/**
	 * Shows a dialog with an icon, a title, a message and an OK button.
	 */
	public static void showDialog(Activity context, String title, String message, int iconResId) {
		new AlertDialog.Builder(context).setIcon(iconResId).setTitle(title)
				.setMessage(message).setPositiveButton("确定", null).show();
	}
}
