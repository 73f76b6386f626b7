/*
 * Checks that tapping the search screen's "hot" and "history" headers switches the TabHost's tab
 * and moves the indicator.
 */
package com.dortatix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	@Test
	public void tabHeadersSwitchTabsAndSlideTheIndicator() {
		SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
		TabHost th = (TabHost) a.findViewById(android.R.id.tabhost);
		// "hot" is the tab shown when the screen opens.
		assertEquals("hot", th.getCurrentTabTag());
		a.findViewById(R.id.textView_search_history).performClick();
		assertEquals("history", th.getCurrentTabTag());
		assertNotNull(a.findViewById(R.id.linearLyout_search_nohistory));
		// While history is shown, the tab line is selected and the index image carries an
		// animation.
		assertTrue(a.findViewById(R.id.imageView_search_tabLine).isSelected());
		assertNotNull(a.findViewById(R.id.imageView_search_tabIndex).getAnimation());
		a.findViewById(R.id.textView_search_hot).performClick();
		assertEquals("hot", th.getCurrentTabTag());
		// Going back to "hot" clears the tab line's selected state.
		assertFalse(a.findViewById(R.id.imageView_search_tabLine).isSelected());
	}
}
