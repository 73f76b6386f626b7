/*
 * Vertical cell that inflates its own layout into itself and keeps the frame and the label it
 * finds there. Callers size the frame with setWidth and setHeight, put one view in it with
 * setContentView and set the caption with setLabel.
 */
package com.dortatix.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortatix.ui.R;

/**
 * One cell of the more tab's picture gallery: a content box of a set size above a label.
 */
public class GalleryChild extends LinearLayout {

	private FrameLayout container;
	private TextView label;

	public GalleryChild(Context context) {
		super(context);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.gallerychild, this, true);
		container = (FrameLayout) findViewById(R.id.container);
		label = (TextView) findViewById(R.id.label);
	}

	public void setWidth(int width) {
		// Changes the frame's existing layout params in place, which only takes effect once
		// requestLayout runs.
		container.getLayoutParams().width = width;
		container.requestLayout();
	}

	public void setHeight(int height) {
		container.getLayoutParams().height = height;
		container.requestLayout();
	}

	public void setContentView(View view) {
		// Removing first keeps at most one content view in the frame; the new view fills it in
		// both directions.
		container.removeAllViews();
		container.addView(view, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setLabel(String text) {
		label.setText(text);
	}

}
