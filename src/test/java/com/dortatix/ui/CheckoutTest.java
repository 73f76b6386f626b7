/*
 * Exercises ordering and paying. MyOrderCommitActivity receives products as a parcelable list and
 * loads the user's address and totals. An address is picked through MyAddressActivity's result. On
 * submit, the form sends the order to the stub, removes the ordered products from the cart
 * database and starts the pay screen. The pay-screen tests build both pay activities from a
 * TradeVo parsed from JSON and read the outcome dialog. PaymentService's test answer is a static
 * setting, so unpaidAgain clears it after each test.
 */
package com.dortatix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortatix.ShopTestSupport;
import com.dortatix.datamodle.ProductVo;
import com.dortatix.datamodle.TradeVo;
import com.dortatix.db.ProductDBUtil;
import com.dortatix.db.UserInfoSPUtil;
import com.dortatix.stubs.billing.PaymentService;
import com.dortatix.stubs.server.ShopData;
import com.dortatix.stubs.server.ShopStub;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CheckoutTest extends ShopTestSupport {

	private final Application app = RuntimeEnvironment.getApplication();

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Wraps the products in the product_list extra that the order form reads. Calling it with no
	 * products gives an empty list.
	 */
	private static MyOrderCommitActivity open(ProductVo... products) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyOrderCommitActivity.class)
				.putParcelableArrayListExtra("product_list", new ArrayList<ProductVo>(Arrays.asList(products)));
		return Robolectric.buildActivity(MyOrderCommitActivity.class, intent).setup().get();
	}

	@Test
	public void orderFormTakesAPickedAddressAndSubmits() {
		loginAlice(app);
		ProductDBUtil db = new ProductDBUtil(app);
		ProductVo a = CartActivityTest.product("101", "2"), b = CartActivityTest.product("201", "3");
		// Three products go into the cart database but only two are ordered, so after submit
		// exactly the unordered one, 102, should remain.
		for (ProductVo p : Arrays.asList(a, b, CartActivityTest.product("102", "1"))) {
			db.updateProductById(p);
		}
		MyOrderCommitActivity form = open(a, b);
		// Name and totals arrive from a background load. The total is what the stub's prices give
		// for two of 101 and three of 201, and the count is 2 + 3 = 5.
		waitUntil(() -> "Alice".equals(text(form, R.id.textView_commiting_order_name))
				&& "315.70".equals(text(form, R.id.textView_goods_title_allPrice)));
		assertEquals("5", text(form, R.id.textView_goods_allCount));

		form.findViewById(R.id.linearlayout_commiting_order).performClick();
		Intent pick = shadowOf(form).getNextStartedActivity();
		assertEquals(MyAddressActivity.class.getName(), pick.getComponent().getClassName());
		assertTrue(pick.getBooleanExtra("showSelect", false));
		// The picker receives the address currently shown, 1, so it can mark it.
		assertEquals("1", pick.getStringExtra("addressId"));
		// Returning address 2 as the result makes the form reload its header from that address.
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("addressId", "2"));
		waitUntil(() -> "Alice Office".equals(text(form, R.id.textView_commiting_order_name)));

		form.findViewById(R.id.btn_title_menu).performClick();
		// The progress dialog is already showing right after the click, while the submit request
		// is still pending.
		assertTrue(form.pd.isShowing());
		waitUntil(form::isFinishing);
		ShopData.Order order = stub.data().orders.get(stub.data().orders.size() - 1);
		assertEquals("2", order.address);
		// Items are productID|count pairs joined by commas, in the order the products were passed
		// to the form.
		assertEquals("101|2,201|3", order.items);
		// Only product 102, which was not ordered, is left in the cart.
		assertEquals(1, db.findProducts().size());
		Intent next = shadowOf(form).getNextStartedActivity();
		assertEquals(MyOrderCommitSuccessActivityV1.class.getName(), next.getComponent().getClassName());
		MyOrderCommitSuccessActivityV1 pay = Robolectric.buildActivity(MyOrderCommitSuccessActivityV1.class, next).setup().get();
		// The pay screen reads the order ID and the price from the intent the form started.
		assertEquals(order.id, text(pay, R.id.textView_myordercommitsuccess_orderid));
		assertEquals("315.70", text(pay, R.id.textView_myordercommitsuccess_price));
	}

	@Test
	public void orderPlacedAfterTheProductListFailedOpensThePayScreen() throws Exception {
		loginAlice(app);
		String services = System.getProperty("dortatix.services");
		// With the stub stopped, the form's first load fails. This leaves the no-address panel
		// visible and the progress closed.
		stub.stop();
		MyOrderCommitActivity form = open(CartActivityTest.product("101", "2"));
		View nobody = form.findViewById(R.id.linearlayout_commiting_order_nobody);
		waitUntil(() -> nobody.getVisibility() == View.VISIBLE && !form.pd.isShowing());
		// The stub restarts on the same port, taken from the end of the services property, so the
		// form's later requests reach it again.
		stub = new ShopStub(Integer.parseInt(services.substring(services.lastIndexOf(':') + 1))).start();
		// An address picked through the no-address panel's button must still let the form submit
		// and reach the pay screen.
		form.findViewById(R.id.button_commiting_order_nobody).performClick();
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("addressId", "1"));
		waitUntil(() -> "Alice".equals(text(form, R.id.textView_commiting_order_name)));
		form.findViewById(R.id.btn_title_menu).performClick();
		waitUntil(form::isFinishing);
		assertEquals(MyOrderCommitSuccessActivityV1.class.getName(),
				shadowOf(form).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void submitIsRefusedWithoutAnAddress() {
		// User 2 is logged in directly through the preferences. The visible no-address panel shows
		// that this user has no address on the stub.
		UserInfoSPUtil sp = new UserInfoSPUtil(app);
		sp.setLogin(true);
		sp.setUserId("2");
		MyOrderCommitActivity form = open(CartActivityTest.product("101", "1"));
		View nobody = form.findViewById(R.id.linearlayout_commiting_order_nobody);
		waitUntil(() -> nobody.getVisibility() == View.VISIBLE);
		int orders = stub.data().orders.size();
		form.findViewById(R.id.btn_title_menu).performClick();
		assertEquals("请选择收货地址。", ShadowToast.getTextOfLatestToast());
		// The toast is the only effect: no screen starts and the stub's order count stays the
		// same.
		assertNull(shadowOf(form).getNextStartedActivity());
		assertEquals(orders, stub.data().orders.size());
	}

	@Test
	public void itemStringOfOneProductHasNoSeparator() {
		// several products: "101|2,201|3" at the stub, above
		assertEquals("101|2", new MyOrderCommitActivity().getPorductItems(Arrays.asList(CartActivityTest.product("101", "2"))));
	}

	@After
	public void unpaidAgain() {
		// setAnswerForTests is static, so a forced answer would carry into the next test unless it
		// is cleared. With null, paying gives status 6001 here.
		PaymentService.setAnswerForTests(null);
	}

	private static <T extends Activity> T payScreen(Class<T> type) {
		// Only the ID and the price are set on the trade.
		TradeVo trade = new Gson().fromJson("{\"ID\":\"5001\",\"Price\":\"275.90\"}", TradeVo.class);
		return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)
				.putExtra("tradeVo", trade)).setup().get();
	}

	/** Taps pay and answers the message of the outcome dialog the handler shows. */
	private static String pay(Activity screen) {
		screen.findViewById(R.id.button_order_pay).performClick();
		waitUntil(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// The first dialog shown is the one for payment in progress, so the wait skips it
			// until the outcome dialog appears.
			return d != null && d.isShowing() && !"正在支付".equals(shadowOf(d).getMessage().toString());
		});
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static int icon(Activity a, int id) {
		// Compares the resource IDs that Robolectric recorded for the drawables, since the images
		// cannot be compared directly.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void payScreenSwapsMethodsAndShowsTheUnpaidOutcome() {
		MyOrderCommitSuccessActivityV1 screen = payScreen(MyOrderCommitSuccessActivityV1.class);
		screen.findViewById(R.id.rl_weixin).performClick();
		// Tapping the weixin row marks its icon selected and the alipay icon unselected.
		assertEquals(R.drawable.recharge_way_select_pre, icon(screen, R.id.iv_weixin_s));
		assertEquals(R.drawable.recharge_way_unselect, icon(screen, R.id.iv_alipay_s));
		screen.findViewById(R.id.bt_recharge).performClick();
		// bt_recharge is refused with a toast only.
		assertEquals("支付暂未开放，敬请期待!", ShadowToast.getTextOfLatestToast());
		// With no forced answer, paying ends with status 6001 in the outcome message.
		assertEquals("支付失败。交易状态码:6001", pay(screen));
	}

	@Test
	public void paymentResultsAreParsedAndForgedSignsRefused() {
		MyOrderCommitSuccessActivity screen = payScreen(MyOrderCommitSuccessActivity.class);
		assertEquals("支付失败。交易状态码:6001", pay(screen));
		PaymentService.setAnswerForTests("not a payment result");
		// An answer that is not in resultStatus form is shown exactly as received.
		assertEquals("not a payment result", pay(screen));
		// A 9000 result whose sign does not verify must show the sign-check failure string, not
		// success.
		PaymentService.setAnswerForTests("resultStatus={9000};memo={};result={out_trade_no=\"5001\"&sign_type=\"RSA\"&sign=\"AAAA\"}");
		assertEquals(screen.getString(R.string.check_sign_failed), pay(screen));
	}
}
