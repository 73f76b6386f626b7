package com.dortatix.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch drawn as a rounded track with a round knob: green with the knob on the right
 * when on, grey with the knob on the left when off, faded while disabled. A tap toggles it and
 * tells the listener; setChecked does not.
 */
public class SlipButton extends View {

	private boolean checked;
	private String name;
	private OnChangedListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF track = new RectF();

	public SlipButton(Context context) {
		super(context);
		setClickable(true);
	}

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
		invalidate();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		invalidate();
	}

	/**
	 * name is handed back to the listener to tell the switches apart.
	 */
	public void SetOnChangedListener(String name, OnChangedListener listener) {
		this.name = name;
		this.listener = listener;
	}

	@Override
	public boolean performClick() {
		// Reached on a tap or a click; a disabled switch keeps its state.
		if (!isEnabled()) {
			return false;
		}
		checked = !checked;
		invalidate();
		if (listener != null) {
			listener.OnChanged(name, checked);
		}
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		float r = h / 2;
		int alpha = isEnabled() ? 255 : 100;
		paint.setColor(checked ? Color.rgb(0x4C, 0xD9, 0x64) : Color.rgb(0xCC, 0xCC, 0xCC));
		paint.setAlpha(alpha);
		track.set(0, 0, w, h);
		canvas.drawRoundRect(track, r, r, paint);
		paint.setColor(Color.WHITE);
		paint.setAlpha(alpha);
		canvas.drawCircle(checked ? w - r : r, r, r - 2, paint);
	}

}
