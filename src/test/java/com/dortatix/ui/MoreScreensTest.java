/*
 * Covers the more tab and the screens it opens: the gallery and row navigation, and the feedback
 * screen's sending, counter and failure toasts. It also covers the about screen's QR image, which
 * is fetched once and saved under AppConstants.IMAGE_ERWEIMA, then read from that file afterwards.
 * The failure tests redirect the services property to an unreachable address.
 */
package com.dortatix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Gallery;
import android.widget.TextView;

import com.dortatix.ShopTestSupport;
import com.dortatix.datamodle.AppConstants;
import com.dortatix.notificationpush.NotificationSettingsActivity;
import com.dortatix.stubs.server.ShopData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MoreScreensTest extends ShopTestSupport {

	@Test
	public void moreTabShowsTheGalleryAndItsRowsOpenTheirScreens() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		// Switching by tag creates the more child activity, so it can then be fetched from the
		// manager.
		main.mTabHost.setCurrentTabByTag("more");
		MoreActivity more = (MoreActivity) main.getLocalActivityManager().getActivity("more");
		Gallery gallery = (Gallery) more.findViewById(R.id.myGallery_more);
		// The gallery has four cells, and the first is labelled with the product name text.
		assertEquals(4, gallery.getAdapter().getCount());
		View cell = gallery.getAdapter().getView(0, null, gallery);
		assertEquals("产品名称", ((TextView) cell.findViewById(R.id.label)).getText().toString());
		int[] rows = { R.id.relativeLayout_more_setting, R.id.relativeLayout_more_feedback, R.id.relativeLayout_more_aboutme };
		Class<?>[] screens = { NotificationSettingsActivity.class, SaveSuggestActivity.class, SettingAboutActivityV1.class };
		Activity opened = null;
		// Each row is tapped in turn and its started screen is built. Only the last one, the about
		// screen, is kept for the check below.
		for (int i = 0; i < rows.length; i++) {
			more.findViewById(rows[i]).performClick();
			Intent next = shadowOf(more).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			opened = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), next).setup().get();
		}
		assertTrue(((TextView) opened.findViewById(R.id.tv_tip)).getText().toString().contains("呱呱商城"));
	}

	@Test
	public void feedbackReachesTheStubAndCloses() {
		// Logging in first makes the suggestion carry user 1.
		loginAlice(RuntimeEnvironment.getApplication());
		SaveSuggestActivity a = Robolectric.buildActivity(SaveSuggestActivity.class).setup().get();
		a.et_content.setText("Faster delivery, please");
		a.findViewById(R.id.btn_title_menu).performClick();
		// Submit runs in the background and finishes the screen only after a successful answer.
		waitUntil(a::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		ShopData.Suggestion s = stub.data().suggestions.get(0);
		assertEquals("1", s.user);
		assertEquals("Faster delivery, please", s.content);
	}

	@Test
	public void feedbackCounterCountsDownAndCutsAt200() {
		SaveSuggestActivity a = Robolectric.buildActivity(SaveSuggestActivity.class).setup().get();
		TextView counts = (TextView) a.findViewById(R.id.textView_setting_suggest_counts);
		a.et_content.setText("abc");
		// The counter shows the characters left out of 200: 200 - 3 = 197.
		assertEquals("197", counts.getText().toString());
		// 250 characters are cut to 200, which leaves 0 on the counter.
		a.et_content.setText("x".repeat(250));
		assertEquals(200, a.et_content.getText().length());
		assertEquals("0", counts.getText().toString());
	}

	@Test
	public void feedbackRefusesEmptyTextAndReportsFailedAndUnansweredSends() {
		SaveSuggestActivity a = Robolectric.buildActivity(SaveSuggestActivity.class).setup().get();
		// An empty field is refused before any request is made.
		a.findViewById(R.id.btn_title_menu).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		// Blank text passes the screen's check, and the stub answers "0".
		a.et_content.setText("   ");
		a.findViewById(R.id.btn_title_menu).performClick();
		waitUntil(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
		// Unreachable services give the timeout toast. Neither failure finishes the screen or
		// stores a suggestion.
		System.setProperty("dortatix.services", "http://127.0.0.1:1");
		a.findViewById(R.id.btn_title_menu).performClick();
		waitUntil(() -> "网络连接超时".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
		assertTrue(stub.data().suggestions.isEmpty());
	}

	/**
	 * NATIVE graphics mode lets the decode and sameAs calls below work on real pixel data.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aboutFetchesTheQrImageOnceAndThenShowsTheSavedCopy() {
		// The screen saves the image to this path.
		File saved = new File(AppConstants.IMAGE_ERWEIMA + "erweima.png");
		// The screen makes every missing folder itself, as on a machine that has none of them.
		saved.delete();
		saved.getParentFile().delete();
		saved.getParentFile().getParentFile().delete();
		SettingAboutActivity first = Robolectric.buildActivity(SettingAboutActivity.class).setup().get();
		assertEquals("1.0", ((TextView) first.findViewById(R.id.textview_settingabout_version)).getText().toString());
		View qr = first.findViewById(R.id.relativelayout_erweima);
		// The background appears only once the image has been downloaded and decoded.
		waitUntil(() -> qr.getBackground() != null);
		Bitmap shown = ((BitmapDrawable) qr.getBackground()).getBitmap();
		// The shown bitmap equals the decoded saved file, which proves the download was written to
		// disk.
		assertTrue(shown.sameAs(BitmapFactory.decodeFile(saved.getPath())));
		// With the services unreachable, the second screen takes the saved copy and never creates
		// a progress dialog, so pd stays null.
		System.setProperty("dortatix.services", "http://127.0.0.1:1");
		SettingAboutActivity second = Robolectric.buildActivity(SettingAboutActivity.class).setup().get();
		assertNull(second.pd);
		assertTrue(shown.sameAs(((BitmapDrawable) second.findViewById(R.id.relativelayout_erweima).getBackground()).getBitmap()));
		// The file is removed so that later runs start without a saved copy.
		saved.delete();
	}
}
