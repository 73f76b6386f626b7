/*
 * Tests CartActivity opened as the cart tab of MainActivity. Two products are saved first: 101 ×2
 * and 201 ×3, both at price 1.00. With alice logged in, the cart shows a total from ShopStub's
 * prices. In edit mode rows add, cut, take a typed count and delete. Checkout starts
 * MyOrderCommitActivity with the products, and an emptied cart shows the no-product view, whose
 * button switches to the catagory tab. Logged out, checkout starts nothing and the latest toast
 * text is empty.
 */
package com.dortatix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dortatix.ShopTestSupport;
import com.dortatix.datamodle.ProductVo;
import com.dortatix.db.ProductDBUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CartActivityTest extends ShopTestSupport {

	private final ProductDBUtil db = new ProductDBUtil(RuntimeEnvironment.getApplication());

	static ProductVo product(String id, String count) {
		ProductVo p = new ProductVo();
		p.setProductID(id);
		p.setName("p" + id);
		p.setPrice("1.00");
		p.setCount(count);
		return p;
	}

	private CartActivity openCart() {
		db.updateProductById(product("101", "2"));
		db.updateProductById(product("201", "3"));
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent(Intent.ACTION_MAIN).putExtra("currentTab", "cart")).setup().get();
		return (CartActivity) main.getLocalActivityManager().getActivity("cart");
	}

	private static View row(CartActivity cart, int i, int id) {
		ListView lv = (ListView) cart.findViewById(R.id.listView_car_goods);
		// Rows are child views only after layout, so this waits until every adapter item has one
		// before indexing.
		waitUntil(() -> lv.getChildCount() == lv.getAdapter().getCount());
		return lv.getChildAt(i).findViewById(id);
	}

	@Test
	public void cartRefreshesPricesEditsCountsDeletesAndChecksOut() {
		loginAlice(RuntimeEnvironment.getApplication());
		CartActivity cart = openCart();
		TextView sum = (TextView) cart.findViewById(R.id.textView_car_sum);
		// stub prices 128.00 x 2 + 19.90 x 3
		waitUntil(() -> "315.7".equals(sum.getText().toString()));

		// The title's back button toggles edit mode; after the second click below, the sum and the
		// saved counts reflect the edits.
		View edit = cart.findViewById(R.id.btn_title_back);
		edit.performClick();
		row(cart, 0, R.id.imageButton_car_add).performClick();
		row(cart, 1, R.id.imageButton_car_cut).performClick();
		int[] changes = { 0 };
		ListView lv = (ListView) cart.findViewById(R.id.listView_car_goods);
		// Counts data-set changes caused by typing the count.
		lv.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				changes[0]++;
			}
		});
		((EditText) row(cart, 1, R.id.editText_car_count)).setText("4");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		// Setting the count text once leads to exactly one adapter change within the 200 ms.
		assertEquals(1, changes[0]);
		edit.performClick();
		// Row 0 went 2 to 3 by add; row 1 went 3 to 2 by cut, then 4 by typing: 3 × 128.00 + 4 ×
		// 19.90 = 384 + 79.6 = 463.6.
		assertEquals("463.6", sum.getText().toString());
		assertEquals("3", db.findProducts().get(0).getCount());
		assertEquals("4", db.findProducts().get(1).getCount());

		// The title menu button starts checkout.
		cart.findViewById(R.id.btn_title_menu).performClick();
		Intent next = shadowOf(cart).getNextStartedActivity();
		assertEquals(MyOrderCommitActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(2, next.getParcelableArrayListExtra("product_list").size());

		// Edit mode again; each delete removes row 0, so the second click hits the row that moved
		// up.
		edit.performClick();
		row(cart, 0, R.id.imageButton_car_delete).performClick();
		row(cart, 0, R.id.imageButton_car_delete).performClick();
		assertEquals(0, db.findProducts().size());
		assertEquals(View.VISIBLE, cart.findViewById(R.id.linearLayout_noProduct).getVisibility());
		cart.findViewById(R.id.button_gotoshoping).performClick();
		// The current tab is read through MainActivity's static instance.
		assertEquals("catagory", MainActivity.getInstance().mTabHost.getCurrentTabTag());
	}

	@Test
	public void checkoutIsRefusedWhenLoggedOut() {
		CartActivity cart = openCart();
		cart.findViewById(R.id.btn_title_menu).performClick();
		assertEquals("", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(cart).getNextStartedActivity());
	}
}
