/*
 * Drives the my tab of MainActivity and the screens it opens: login, register, the logged-in rows,
 * and logout. myTab keeps the ActivityController in main, so a test can pause and resume
 * MainActivity, which makes the tab show the new login state. open taps a view, checks which
 * activity was started, and builds that activity from the intent.
 */
package com.dortatix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dortatix.ShopTestSupport;
import com.dortatix.datamodle.ProductVo;
import com.dortatix.db.ProductDBUtil;
import com.dortatix.db.UserInfoSPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyActivityTest extends ShopTestSupport {

	/**
	 * Set by myTab, it keeps the controller for lifecycle calls later in the same test.
	 */
	private ActivityController<MainActivity> main;

	/** MainActivity on the "my" tab, as the bottom button shows it. */
	private MyActivity myTab() {
		main = Robolectric.buildActivity(MainActivity.class,
				new Intent(Intent.ACTION_MAIN).putExtra("currentTab", "my")).setup();
		// The currentTab extra selected my, so this child activity is the one on screen.
		return (MyActivity) main.get().getLocalActivityManager().getActivity("my");
	}

	/** Clicks the view and builds the activity it started. */
	private static <T extends Activity> T open(Activity from, int viewId, Class<T> cls) {
		from.findViewById(viewId).performClick();
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	private static void fill(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void loginShowsNameAndPointsAndLetsTheCartCheckOut() {
		MyActivity my = myTab();
		// While logged out, only the login panel shows.
		assertTrue(shown(my, R.id.linearLayout_login));
		assertFalse(shown(my, R.id.linearLayout_my));

		LoginActivity login = open(my, R.id.button_login, LoginActivity.class);
		fill(login, R.id.editText_login_userName, "alice");
		fill(login, R.id.editText_login_passWord, "secret1");
		login.findViewById(R.id.button_login_commit).performClick();
		// Login answers asynchronously. Finishing means the stub accepted the password, and the
		// saved user ID is then 1.
		waitUntil(login::isFinishing);
		assertEquals("1", new UserInfoSPUtil(my).getUserId());

		// The tab shows the login state after a pause and resume of MainActivity, not as soon as
		// login ends.
		main.pause().resume();
		assertTrue(shown(my, R.id.linearLayout_my));
		assertFalse(shown(my, R.id.linearLayout_login));
		// The name and the points follow label text, which is why endsWith is used.
		assertTrue(text(my, R.id.textView_my_name).endsWith("Alice"));
		assertTrue(text(my, R.id.textView_my_vantages).endsWith("120"));

		ProductVo product = new ProductVo("-1");
		product.setProductID("101");
		product.setCount("1");
		// With a product in the cart and the user logged in, the cart's checkout button starts the
		// order form.
		new ProductDBUtil(my).addProduct(product);
		main.get().mTabHost.setCurrentTabByTag("cart");
		Activity cart = main.get().getLocalActivityManager().getActivity("cart");
		cart.findViewById(R.id.btn_title_menu).performClick();
		assertEquals(MyOrderCommitActivity.class.getName(),
				shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void loginRefusesEmptyFieldsWrongPasswordAndNoNetwork() {
		LoginActivity login = open(myTab(), R.id.button_login, LoginActivity.class);
		View commit = login.findViewById(R.id.button_login_commit);
		fill(login, R.id.editText_login_userName, "alice");
		// Only the user name is filled, so the toast is the password hint string.
		commit.performClick();
		assertEquals(login.getString(R.string.login_password_hint), ShadowToast.getTextOfLatestToast());

		fill(login, R.id.editText_login_passWord, "wrong");
		commit.performClick();
		// A wrong password reaches the stub, and its refusal comes back as a toast.
		waitUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));

		// Unreachable services time out. The login screen stays open and no login is stored.
		System.setProperty("dortatix.services", "http://127.0.0.1:1");
		commit.performClick();
		waitUntil(() -> "网络连接超时".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertFalse(new UserInfoSPUtil(login).getLogin());
	}

	@Test
	public void registerChecksEmptyMismatchedAndEqualPasswords() {
		RegistActivity regist = open(myTab(), R.id.button_regist, RegistActivity.class);
		View button = regist.findViewById(R.id.button_regist);
		fill(regist, R.id.et_count, "bob");
		fill(regist, R.id.et_password, "pw1");
		// With the confirmation empty, the form is incomplete. A mismatched confirmation gives its
		// own toast, and an equal one gives success and finishes the screen. These are checked
		// right after each click with no wait, so they happen during the click itself.
		button.performClick();
		assertEquals("信息不完整", ShadowToast.getTextOfLatestToast());

		fill(regist, R.id.et_passwordEnsure, "pw2");
		button.performClick();
		assertEquals("密码不一致", ShadowToast.getTextOfLatestToast());

		fill(regist, R.id.et_passwordEnsure, "pw1");
		button.performClick();
		assertEquals("注册成功！请重新登录！", ShadowToast.getTextOfLatestToast());
		assertTrue(regist.isFinishing());
	}

	@Test
	public void loggedInRowsOpenTheirScreensAndLogOutReturnsToLoggedOut() {
		// Logging in before building the tab makes it open on the logged-in panel.
		loginAlice(RuntimeEnvironment.getApplication());
		MyActivity my = myTab();
		assertTrue(shown(my, R.id.linearLayout_my));
		int[] rows = { R.id.relativeLayout_my_order, R.id.relativeLayout_my_attention,
				R.id.relativeLayout_my_address };
		Class<?>[] screens = { MyOrderActivity.class, MyAttentionActivity.class, MyAddressActivity.class };
		// Each row must start its own screen. The intents are only checked here, not built.
		for (int i = 0; i < rows.length; i++) {
			my.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(),
					shadowOf(my).getNextStartedActivity().getComponent().getClassName());
		}

		// Log out clears the login flag and swaps the panels back at once, without a resume.
		my.findViewById(R.id.linearLayout_setting_quitSystem).performClick();
		assertFalse(new UserInfoSPUtil(my).getLogin());
		assertTrue(shown(my, R.id.linearLayout_login));
		assertFalse(shown(my, R.id.linearLayout_my));
	}
}
