/*
 * Checks the product detail screen for product 101. open fetches the first row of category 2401's
 * list directly through Product, passes it as the product extra, and waits for the screen's own
 * info load. The tests then tap counts, comments, cart and follow/buy in order on the main thread.
 * They read the results from views, the cart database, toasts and started intents.
 */
package com.dortatix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.dortatix.ShopTestSupport;
import com.dortatix.datamodle.ProductVo;
import com.dortatix.db.ProductDBUtil;
import com.dortatix.network.Product;
import com.dortatix.ui.adapter.GalleryAdapter;
import com.dortatix.ui.view.MessageDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GoodsDetailActivityTest extends ShopTestSupport {

	/** The detail screen of product 101 as a product list row opens it, once its info has arrived. */
	static GoodsDetailActivity open() {
		// Row 0 of category 2401's list is product 101, the same row a list screen would pass on.
		ProductVo row = new Product(RuntimeEnvironment.getApplication()).getProductList("2401", "10", "1").get(0);
		GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, new Intent(
				RuntimeEnvironment.getApplication(), GoodsDetailActivity.class).putExtra("product", row)).setup().get();
		// The title is set only once the detail request completes, so every test starts from a
		// loaded screen.
		waitUntil(() -> "西湖龙井".equals(text(detail, R.id.textView_my_attention_title)));
		return detail;
	}

	static String text(GoodsDetailActivity detail, int id) {
		return ((TextView) detail.findViewById(id)).getText().toString();
	}

	static void click(GoodsDetailActivity detail, int id, int times) {
		for (int i = 0; i < times; i++) {
			detail.findViewById(id).performClick();
		}
	}

	@Test
	public void detailShowsTheProductAndAddsItToTheCart() {
		GoodsDetailActivity detail = open();
		assertEquals("128.00", text(detail, R.id.textView_my_attention_price));
		assertEquals("101", text(detail, R.id.textView_my_attention_num));
		// The gallery adapter's imgs field holds the image paths, and the third one ends with
		// p101c.
		String[] images = ((GalleryAdapter) ((Gallery) detail.findViewById(R.id.gallery_product_list)).getAdapter()).imgs;
		assertTrue(images.length == 3 && images[2].endsWith("/images/p101c.png"));
		waitUntil(() -> "明前龙井，250克罐装。".equals(text(detail, R.id.textView_goods_desc)));

		// Tapping textView_order_cancel loads the comments. Two arrive, which hides the no-comment
		// text.
		click(detail, R.id.textView_order_cancel, 1);
		ListView comments = (ListView) detail.findViewById(R.id.listView_goodsdetail_comment);
		waitUntil(() -> comments.getAdapter() != null);
		assertEquals(2, comments.getAdapter().getCount());
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.textView_goods_nocomment).getVisibility());

		click(detail, R.id.textView_order_paying, 1);
		// The count goes from 1 to 3 with two adds, and is added to the cart. One cut then takes
		// it to 2, and it is added again. The cart ends with one row of count 2, so adding the
		// same product again replaces the count instead of summing 3 + 2.
		click(detail, R.id.imageButton_goods_add, 2);
		click(detail, R.id.linearLayout_goodsdetail_add_cart, 1);
		click(detail, R.id.imageButton_goods_cut, 1);
		click(detail, R.id.linearLayout_goodsdetail_add_cart, 1);
		List<ProductVo> cart = new ProductDBUtil(detail).findProducts();
		assertEquals(1, cart.size());
		assertEquals("2", cart.get(0).getCount());

		((MessageDialog) ShadowDialog.getLatestDialog()).getOkButton().performClick();
		// The dialog shown after adding to the cart offers to open it. Its OK starts an activity
		// with currentTab set to cart.
		assertEquals("cart", shadowOf(detail).getNextStartedActivity().getStringExtra("currentTab"));
	}

	@Test
	public void countFieldNeverDropsBelowOne() {
		GoodsDetailActivity detail = open();
		// Two cuts starting from 1 leave the count at 1.
		click(detail, R.id.imageButton_goods_cut, 2);
		assertEquals("1", text(detail, R.id.editText_goods_count));
		// A cleared field counts as 0.
		for (int button : new int[] { R.id.imageButton_goods_add, R.id.imageButton_goods_cut }) {
			((EditText) detail.findViewById(R.id.editText_goods_count)).setText("");
			// From 0, add gives 1 and cut is raised back to the floor of 1.
			click(detail, button, 1);
			assertEquals("1", text(detail, R.id.editText_goods_count));
		}
	}

	@Test
	public void followAndBuyAreRefusedUntilLoggedIn() {
		GoodsDetailActivity detail = open();
		// While logged out, follow and buy only show toasts, and no screen starts.
		click(detail, R.id.imageButton_goodsdetail_attention, 1);
		assertEquals("您还没有登录，请登录后收藏", ShadowToast.getTextOfLatestToast());
		click(detail, R.id.button_buy_now, 1);
		assertEquals("请您先登录后再购买商品！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(detail).getNextStartedActivity());

		// Logging in after the screen is open is enough, since both checks read the login state at
		// click time.
		loginAlice(detail);
		click(detail, R.id.imageButton_goodsdetail_attention, 1);
		// Following goes to the stub, so its toast arrives asynchronously.
		waitUntil(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
		click(detail, R.id.button_buy_now, 1);
		Intent order = shadowOf(detail).getNextStartedActivity();
		assertEquals(MyOrderCommitActivity.class.getName(), order.getComponent().getClassName());
		// Buy now sends this single product in the product_list extra that the order form reads.
		assertEquals("101", order.<ProductVo>getParcelableArrayListExtra("product_list").get(0).getProductID());
	}
}
