/*
 * Opens GoodsListActivity in its advert mode through advert, which sets fromAd, the advert ID and
 * the title. The tests then check the grid, the progress dialog and the detail navigation that
 * result from the stub's answer for that advert.
 */
package com.dortatix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.dortatix.ShopTestSupport;
import com.dortatix.datamodle.ProductVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GoodsListActivityTest extends ShopTestSupport {

	static GoodsListActivity advert(String adId) {
		return Robolectric.buildActivity(GoodsListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				GoodsListActivity.class).putExtra("fromAd", true).putExtra("AdID", adId).putExtra("name", "茶具特惠"))
				.setup().get();
	}

	@Test
	public void advertListShowsItsProductsAndOpensOneInDetail() {
		GoodsListActivity list = advert("2");
		// Taken right after setup, this is the progress dialog shown while the list loads.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertEquals("茶具特惠", ((TextView) list.findViewById(R.id.tv_title_content)).getText().toString());
		GridView grid = (GridView) list.findViewById(R.id.gridView_goods);
		// The stub returns two products for advert 2, and once they are in the grid the progress
		// must be closed.
		waitUntil(() -> grid.getAdapter().getCount() == 2);
		assertFalse(progress.isShowing());
		// Position 1 picks the second product, 202.
		grid.performItemClick(null, 1, 1);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("202", ((ProductVo) detail.getParcelableExtra("product")).getProductID());
	}

	@Test
	public void emptyAnswerShowsItsToastAndClosesTheProgress() {
		// Advert 9 yields no products, which the screen reports with the fetch-failure toast
		// before closing its progress.
		advert("9");
		waitUntil(() -> "获取数据失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
