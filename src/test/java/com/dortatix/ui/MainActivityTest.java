package com.dortatix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;

import com.dortatix.ShopTestSupport;
import com.dortatix.datamodle.ProductVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ShopTestSupport {

	@Test
	public void homeTabShowsTheStubsHomeProducts() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
				new Intent(Intent.ACTION_MAIN)).setup();
		MainActivity main = controller.get();
		assertEquals("home", main.mTabHost.getCurrentTabTag());
		HomeActivityV1 home = (HomeActivityV1) main.getLocalActivityManager().getActivity("home");
		GridView grid = (GridView) home.findViewById(R.id.gridView_elv_child);
		waitUntil(() -> grid.getAdapter().getCount() == 4);
		assertEquals("101", ((ProductVo) grid.getAdapter().getItem(0)).getProductID());
	}
}
