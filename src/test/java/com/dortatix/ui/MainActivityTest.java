/*
 * Checks MainActivity's tab host. Its tabs are child activities held by a LocalActivityManager
 * under tags such as home, catagory, more and cart, and they are switched by the bottom radio
 * buttons, setTab2, or the currentTab extra. The home screens load products and run a pager thread
 * in the field ad, which must end when the activity is destroyed.
 */
package com.dortatix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.RadioButton;

import com.dortatix.ShopTestSupport;
import com.dortatix.datamodle.ProductVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ShopTestSupport {

	@Test
	public void homeTabShowsTheStubsHomeProducts() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
				new Intent(Intent.ACTION_MAIN)).setup();
		MainActivity main = controller.get();
		// Without a currentTab extra, the home tab is shown.
		assertEquals("home", main.mTabHost.getCurrentTabTag());
		HomeActivityV1 home = (HomeActivityV1) main.getLocalActivityManager().getActivity("home");
		GridView grid = (GridView) home.findViewById(R.id.gridView_elv_child);
		// Home products load asynchronously. The stub serves four, and the first is 101.
		waitUntil(() -> grid.getAdapter().getCount() == 4);
		assertEquals("101", ((ProductVo) grid.getAdapter().getItem(0)).getProductID());
	}

	@Test
	public void bottomButtonsAndTheCurrentTabExtraSwitchTabs() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((RadioButton) main.findViewById(R.id.main_tab_catagory)).performClick();
		assertEquals("catagory", main.mTabHost.getCurrentTabTag());
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof CategoryActivityV1);
		main.setTab2();
		((RadioButton) main.findViewById(R.id.main_tab_more)).performClick();
		assertEquals("more", main.mTabHost.getCurrentTabTag());
		// From more, setTab2 returns to catagory and also checks its radio button, which keeps the
		// button and the tab in step.
		main.setTab2();
		assertEquals("catagory", main.mTabHost.getCurrentTabTag());
		assertTrue(((RadioButton) main.findViewById(R.id.main_tab_catagory)).isChecked());

		Intent toCart = new Intent(main, MainActivity.class).putExtra("currentTab", "cart");
		// A second MainActivity built with currentTab set to cart opens on the cart tab.
		ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class, toCart).setup();
		assertEquals("cart", second.get().mTabHost.getCurrentTabTag());
		assertTrue(second.get().getLocalActivityManager().getCurrentActivity() instanceof CartActivity);
	}

	@Test
	public void homeShowsTheNetworkToastWhenTheServicesAreDown() {
		// With the stub stopped, the home load fails and shows the network toast.
		stub.stop();
		Robolectric.buildActivity(MainActivity.class).setup();
		waitUntil(() -> "网络原因，数据获取失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void homeScreensStopTheirPagerThreadWhenDestroyed() throws Exception {
		for (Class<? extends Activity> type : Arrays.asList(HomeActivityV1.class, HomeActivity.class)) {
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type).setup();
			ViewPager pager = (ViewPager) controller.get().findViewById(R.id.viewpager_headers_recommend);
			waitUntil(() -> pager.getAdapter() != null);
			// The pager thread is kept in a private field named ad, which is read here by
			// reflection.
			Field ad = type.getDeclaredField("ad");
			ad.setAccessible(true);
			Thread thread = (Thread) ad.get(controller.get());
			assertTrue(thread.isAlive());
			// Teardown down to destroy must stop the thread. join waits up to five seconds for it
			// to end.
			controller.pause().stop().destroy();
			thread.join(5000);
			assertFalse(thread.isAlive());
		}
	}
}
