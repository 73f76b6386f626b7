/*
 * Creates a ProgressDialog for the context passed to its constructor and keeps it privately.
 */
package com.dortatix.ui.view;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDialogManager {

	private static ProgressDialogManager instance;
	
	private ProgressDialog pd;
	
	public ProgressDialogManager(Context context){
		
		pd=new ProgressDialog(context);
		
	}
}
