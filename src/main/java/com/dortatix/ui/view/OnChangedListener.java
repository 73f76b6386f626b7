package com.dortatix.ui.view;

/**
 * Callback for a switch's checked state changing.
 */
public interface OnChangedListener {
	public void OnChanged(String name, boolean checkState);
}
