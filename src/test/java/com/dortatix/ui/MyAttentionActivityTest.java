/*
 * Tests the followed-products list: before each test, Alice follows products 101 and 102 from the
 * goods detail screen. The list screen is then opened and the test waits until its adapter holds
 * three rows, together with her seeded follow of 202. Tests read rows through the shared adapter
 * `rows` and check the stub server's attention records. `confirmDelete` covers the toggle, tap and
 * confirm steps common to the delete tests.
 */
package com.dortatix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dortatix.ShopTestSupport;
import com.dortatix.datamodle.ProductVo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyAttentionActivityTest extends ShopTestSupport {

	/**
	 * Screen and adapter set up in `openAsAlice` and shared by every test and by `confirmDelete`.
	 */
	private MyAttentionActivity screen;
	private ListAdapter rows;

	@Before
	public void openAsAlice() {
		loginAlice(RuntimeEnvironment.getApplication());
		// Alice already follows 202 (attention 1); she follows two more on the detail screen.
		for (String id : new String[] { "101", "102" }) {
			ProductVo product = new ProductVo();
			product.setProductID(id);
			// The detail screen is given a ProductVo carrying only the product ID.
			GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class,
					new Intent().putExtra("product", product)).setup().get();
			detail.findViewById(R.id.imageButton_goodsdetail_attention).performClick();
			waitUntil(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
			// Clears the toast so the next round's wait sees that round's toast, not the one
			// already shown.
			ShadowToast.reset();
		}
		screen = Robolectric.buildActivity(MyAttentionActivity.class).setup().get();
		rows = ((ListView) screen.findViewById(R.id.listView_my_attention)).getAdapter();
		// Three rows: the seeded follow of 202 plus 101 and 102.
		waitUntil(() -> rows.getCount() == 3);
	}

	@Test
	public void listsFollowedProductsNewestFirstWithNamePriceAndTime() {
		// Row 0 is the follow made last, so newest first puts 碧螺春 before 西湖龙井.
		View row = rows.getView(0, null, null);
		assertEquals("碧螺春", text(row, R.id.textView_my_attention_productName));
		assertEquals("96.50", text(row, R.id.textView_my_attention_price));
		assertFalse(text(row, R.id.textView_my_attention_time).isEmpty());
		assertEquals("西湖龙井", text(rows.getView(1, null, null), R.id.textView_my_attention_productName));
		// Delete icons stay hidden until the title button switches them on.
		assertEquals(View.GONE, row.findViewById(R.id.imageView_my_attention_rubbish).getVisibility());
	}

	@Test
	public void deleteAfterConfirmRemovesTheRowHereAndAtTheStub() {
		// Row 1 is 西湖龙井, the follow of product 101.
		confirmDelete(1);
		waitUntil(() -> rows.getCount() == 2);
		assertEquals("碧螺春", text(rows.getView(0, null, null), R.id.textView_my_attention_productName));
		assertEquals("紫砂壶", text(rows.getView(1, null, null), R.id.textView_my_attention_productName));
		assertFalse(stub.data().attentions.stream().anyMatch(a -> a.product.equals("101")));
		// Only the 101 record goes; the stub still holds its three other records.
		assertEquals(3, stub.data().attentions.size());
	}

	@Test
	public void failedDeleteKeepsTheRowAndToasts() {
		// With the stub's records cleared, the delete finds nothing to remove, so the screen
		// toasts 删除失败 and keeps all three rows.
		stub.data().attentions.clear();
		confirmDelete(0);
		waitUntil(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(3, rows.getCount());
	}

	/** Switches the delete icons on with the title button, taps row i's icon and confirms. */
	private void confirmDelete(int i) {
		// The title button switches the rows into delete mode.
		screen.findViewById(R.id.btn_title_menu).performClick();
		View row = rows.getView(i, null, null);
		assertEquals(View.VISIBLE, row.findViewById(R.id.imageView_my_attention_rubbish).getVisibility());
		// The tap goes to the layout around the icon, which carries the click handler.
		row.findViewById(R.id.linearlayout_my_collect_rubbish).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
