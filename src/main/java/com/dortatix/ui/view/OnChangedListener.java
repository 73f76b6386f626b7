package com.dortatix.ui.view;

/**
 * Callback for a region's checked state changing.
 */
public interface OnChangedListener {
	public void OnChanged(String strRegionCode, boolean checkState);
}
