/*
 * Tests the order screen's tabs against the stub server's orders, whose `state` field decides the
 * tab in which each order appears. `openFromMyTab` reaches the screen through the main tab host's
 * "my" tab and waits for the paying list. These static helpers are also used by
 * MyOrderCommitDetailActivityTest. Tests change stub orders, use refresh or a row button with its
 * confirm dialog, and then wait for the list counts to settle.
 */
package com.dortatix.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dortatix.ShopTestSupport;
import com.dortatix.datamodle.TradeVo;
import com.dortatix.stubs.server.ShopData;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyOrderActivityTest extends ShopTestSupport {

	/** The order screen as the "my" tab's order row opens it, its paying tab loaded. */
	static MyOrderActivity openFromMyTab() {
		loginAlice(RuntimeEnvironment.getApplication());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		// Switches to the "my" tab first, so its embedded activity exists and the order row can be
		// found in it.
		main.mTabHost.setCurrentTabByTag("my");
		main.getLocalActivityManager().getActivity("my").findViewById(R.id.relativeLayout_my_order).performClick();
		MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class,
				shadowOf((android.app.Activity) main).getNextStartedActivity()).setup().get();
		// Returns only after the paying tab's first load has produced rows.
		waitUntil(() -> list(orders, R.id.listView_order_paying).getCount() > 0);
		return orders;
	}

	static ListView list(MyOrderActivity orders, int id) {
		return (ListView) orders.findViewById(id);
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Shows the tab of label, waits for its list to hold count rows and returns it. */
	static ListView tab(MyOrderActivity orders, int label, int listId, int count) {
		orders.findViewById(label).performClick();
		ListView list = list(orders, listId);
		waitUntil(() -> list.getCount() == count);
		return list;
	}

	/** Clicks button of row 0 and then the confirm dialog's OK. */
	static void confirmRowButton(ListView list, int button) {
		// Always acts on row 0 of the list.
		list.getAdapter().getView(0, null, list).findViewById(button).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void eachTabListsItsOrdersAndRefreshReloadsTheShownTab() {
		MyOrderActivity orders = openFromMyTab();
		View row = list(orders, R.id.listView_order_paying).getAdapter().getView(0, null, null);
		assertEquals("5001 待付款", text(row, R.id.textView_myorder_id) + " " + text(row, R.id.textView_myorder_state));
		// On a paying row, this button starts the pay screen with the order passed as a TradeVo
		// parcel.
		row.findViewById(R.id.button_pay_or_coment).performClick();
		Intent pay = shadowOf(orders).getNextStartedActivity();
		assertEquals(MyOrderCommitSuccessActivityV1.class.getName(), pay.getComponent().getClassName());
		assertEquals("5001", ((TradeVo) pay.getParcelableExtra("tradeVo")).getID());

		// Each of the other three tabs opens with one seeded order.
		tab(orders, R.id.textView_order_handing, R.id.listView_order_handling, 1);
		tab(orders, R.id.textView_order_commited, R.id.listView_order_commited, 1);
		ListView cancelled = tab(orders, R.id.textView_order_cancel, R.id.listView_order_cancel, 1);
		// Moves the first seeded order to state "4", a cancelled order, as the cancel tab's count
		// shows after refresh.
		stub.data().orders.get(0).state = "4";
		orders.findViewById(R.id.imagebutton_refresh).performClick();
		waitUntil(() -> cancelled.getCount() == 2);
		orders.findViewById(R.id.textView_order_paying).performClick();
		// Refresh reloads only the tab on screen, so the paying tab drops order 5001 only when
		// refreshed while shown.
		orders.findViewById(R.id.imagebutton_refresh).performClick();
		waitUntil(() -> list(orders, R.id.listView_order_paying).getCount() == 0);
	}

	@Test
	public void cancelTakesOnePayingOrderOfTwoToTheCancelledTab() {
		// A Gson round trip gives an independent copy of the first order, so changing `second`
		// later does not touch the original.
		ShopData.Order second = new Gson().fromJson(new Gson().toJson(stub.data().orders.get(0)), ShopData.Order.class);
		second.id = "5005";
		stub.data().orders.add(second);
		MyOrderActivity orders = openFromMyTab();
		ListView paying = list(orders, R.id.listView_order_paying);
		waitUntil(() -> paying.getCount() == 2);
		// On a paying row, this button cancels the order; row 0 here is 5005, as its state
		// becoming "4" shows.
		confirmRowButton(paying, R.id.button_order_pay_again);
		waitUntil(() -> paying.getCount() == 1);
		assertEquals("订单取消成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("4", second.state);
		tab(orders, R.id.textView_order_cancel, R.id.listView_order_cancel, 2);
	}

	@Test
	public void confirmMovesTheHandlingOrderToTheCompletedTab() {
		MyOrderActivity orders = openFromMyTab();
		ListView handling = tab(orders, R.id.textView_order_handing, R.id.listView_order_handling, 1);
		// On a handling row, the same button confirms the order, which then counts under the
		// completed tab.
		confirmRowButton(handling, R.id.button_order_pay_again);
		waitUntil(() -> handling.getCount() == 0);
		assertEquals("操作已成功！", ShadowToast.getTextOfLatestToast());
		tab(orders, R.id.textView_order_commited, R.id.listView_order_commited, 2);
	}

	@Test
	public void refusedCancelAndConfirmKeepTheOrders() {
		MyOrderActivity orders = openFromMyTab();
		ListView handling = tab(orders, R.id.textView_order_handing, R.id.listView_order_handling, 1);
		// Once every stub order is at state "3", the stub refuses both the confirm and the cancel,
		// and the loaded lists keep their rows.
		stub.data().orders.forEach(o -> o.state = "3");
		confirmRowButton(handling, R.id.button_order_pay_again);
		waitUntil(() -> "操作失败！".equals(ShadowToast.getTextOfLatestToast()));
		ListView paying = tab(orders, R.id.textView_order_paying, R.id.listView_order_paying, 1);
		confirmRowButton(paying, R.id.button_order_pay_again);
		waitUntil(() -> "订单取消失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, paying.getCount());
		assertEquals(1, handling.getCount());
	}
}
