/*
 * A process-wide loading dialog: a rotating image and a text line inside a styled Dialog, created
 * once and reused. The first getInstance call fixes the context and style; later calls return that
 * same object and ignore their arguments. Callers then adjust the text, colors or layout
 * orientation through the accessors and call show or dismiss.
 */
package com.dortatix.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortatix.ui.R;

public class LoadingDialog {
	/**
	 * Static, so the first caller's Context stays referenced for as long as the singleton exists.
	 */
	private static Context mContext;

	private LayoutInflater inflater;
	private View view;

	Dialog mDialog;
	private static   LoadingDialog instance=null;
	LinearLayout linearLayout_contain;

	private LoadingDialog(Context context, int style) {
		mContext = context;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.custom_progressbar, null);
		linearLayout_contain = (LinearLayout) view
				.findViewById(R.id.linlayout_content);
		ImageView iv=(ImageView) view.findViewById(R.id.imageView1);
		 // Started once in the constructor; show does not restart it.
		 Animation animation = AnimationUtils.loadAnimation(context, R.anim.rotate_anim);
	        // 使用LinearInterpolator,让图片可以进行线性定速旋转。
	        LinearInterpolator lin = new LinearInterpolator();
	        animation.setInterpolator(lin);
	        iv.startAnimation(animation);
		init(style);
	}

	private void init(int style) {
		mDialog = new Dialog(mContext,style);
		WindowManager.LayoutParams params=mDialog.getWindow().getAttributes();
		// Width is widened to fill the parent before the content view is added with these same
		// params.
		params.width=WindowManager.LayoutParams.FILL_PARENT;
		mDialog.getWindow().getAttributes().horizontalWeight=1.0f;
		mDialog.addContentView(view, params);
		
	}

	/**
	 * Returns the existing instance whenever one exists, so style only takes effect on the very
	 * first call.
	 */
	public static LoadingDialog getInstance(Context mContext, int style) {
		if (instance == null) {
			instance = new LoadingDialog(mContext, style);
		}
		return instance;
	}
	
	public static LoadingDialog getInstance(Context mContext ) {
		if (instance == null) {
			instance = new LoadingDialog(mContext, R.style.CustomProgessBarStyle);
		}
		return instance;
	}
	
	public Dialog getDialog() {
		return mDialog;
	}

	public LinearLayout getContainLayout() {

		return linearLayout_contain;
	}

	public TextView getTextView() {
		// Looked up on each call instead of being cached; every text setter goes through here.
		return (TextView) view.findViewById(R.id.textview_loadText);
	}
	
	public void setTextContentColor(int color) {
		getTextView().setTextColor(color);
	}
	

	public void setTextContent(String text) {
		getTextView().setText(text);
	}
	
	public String getTextContent() {
		// Never returns null: null or empty text comes back as an empty string.
		return TextUtils.isEmpty(getTextView().getText())?"":getTextView().getText().toString();
	}
	

	public void setTextVisisble(int visibility) {
		getTextView().setVisibility(visibility);
	}

	public void setContentLayoutOrienttion(int orientation) {
		getContainLayout().setOrientation(orientation);
	}

	public void setContentLayoutBG_color(int color) {
			getContainLayout().setBackgroundColor(color);
	}

	public void setContentLayoutBG_drawble(Drawable drawable){
		getContainLayout().setBackgroundDrawable(drawable);
	}
	
	public void dialogShowByOrientation(int orientation) {
		
		setContentLayoutOrienttion(orientation);
		show();
	}
	
	 public void show(){
		 
		 // Checking isShowing makes repeated show calls harmless while the dialog is already up.
		 if (!mDialog.isShowing()) {
				mDialog.show();
			}
	 }
	 
	 
	 public void dismiss(){
		 if(mDialog!=null||mDialog.isShowing()){
				mDialog.dismiss();
			}
	 }
	 
	 public void setDialogCancelAble(boolean flag){
		 mDialog.setCancelable(flag);
	 }
}
