/*
 * Drives the address list and edit screens under Robolectric the way a user would, then checks the
 * rows, the toasts and the stub server's stored addresses. `list` logs Alice in and builds the
 * list screen. `open` builds the edit screen from the intent the list just started and keeps that
 * intent in `editIntent`. `back` hands the edit screen's result back to the list under that
 * intent, so each round must call `open` before `back`. Rows are read by asking the list's adapter
 * for fresh views, and spinner contents are flattened by `names` into one string so a single
 * assertion covers both the items and the selection.
 */
package com.dortatix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dortatix.ShopTestSupport;
import com.dortatix.datamodle.AddAddressVO;
import com.dortatix.network.UserBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyAddressActivityTest extends ShopTestSupport {

	/**
	 * Shared by `open` and `back`: each `open` overwrites it, so `back` always answers the edit
	 * screen opened last.
	 */
	private Intent editIntent;

	/**
	 * Alice is logged in before the activity is built, so the load it starts during setup runs as
	 * her; the method returns only once `a.pd.isShowing()` is false, after that first load.
	 */
	private MyAddressActivity list(Intent intent) {
		loginAlice(RuntimeEnvironment.getApplication());
		MyAddressActivity a = Robolectric.buildActivity(MyAddressActivity.class, intent).setup().get();
		waitUntil(() -> !a.pd.isShowing());
		return a;
	}

	/**
	 * Asks the adapter for a new view of position i with no recycled view, so the row reflects the
	 * adapter's current data rather than whatever is laid out on screen.
	 */
	private static View row(MyAddressActivity a, int i) {
		ListView lv = (ListView) a.findViewById(R.id.listView_myAddress);
		return lv.getAdapter().getView(i, null, lv);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Opens the edit screen the list just started, through the intent it sent. */
	private MyAddressEditActivity open(MyAddressActivity a) {
		// Robolectric removes the intent from the started-activities queue here, so a second call
		// without a new start would not return the same intent.
		editIntent = shadowOf(a).getNextStartedActivity();
		return Robolectric.buildActivity(MyAddressEditActivity.class, editIntent).setup().get();
	}

	/** Hands the edit screen's result back to the list and waits for the reload. */
	private void back(MyAddressActivity a, MyAddressEditActivity e) {
		// The result code and result intent are read only after the edit screen has finished,
		// since before that they need not be final.
		waitUntil(e::isFinishing);
		// Delivers the result under the very intent the list started, so the list's result
		// handling sees its own request.
		shadowOf(a).receiveResult(editIntent, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
		// Before the reload returns, the list view already knows the rows are gone.
		assertEquals(a.list.size(), a.listView_my_address.getCount());
		// Waits for the reload that the result triggers before any caller reads `a.list`.
		waitUntil(() -> !a.pd.isShowing());
	}

	/**
	 * Positions map in order onto the province, city and zone spinners. For example, `select(e, 0,
	 * 1, 1)` picks the first province, then the second city, then the second zone. A call may pass
	 * fewer than three positions.
	 */
	private static void select(MyAddressEditActivity e, int... positions) {
		int[] ids = { R.id.spinner_provice, R.id.spinner_city, R.id.spinner_desc };
		for (int i = 0; i < positions.length; i++) {
			((Spinner) e.findViewById(ids[i])).setSelection(positions[i]);
			// Runs the main looper after each choice so the selection listener refills the next
			// spinner before that spinner's position is set.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Taps each label open, types name, phone, address and post code, then taps save. */
	private static void save(MyAddressEditActivity e, String... values) {
		// Each pair holds a label that must be tapped to reveal its input, followed by the input.
		// The order is name, phone, address and post code, matching the order of `values`.
		int[][] ids = { { R.id.textView_my_address_edite_name, R.id.editText_my_address_edite_name },
				{ R.id.textView_my_address_edite_phone, R.id.editText_my_address_edite_phone },
				{ R.id.textView_my_address_edite_desc, R.id.editText_my_address_edite_desc },
				{ R.id.textView_my_address_edite_postCode, R.id.editText_my_address_edite_postCode } };
		for (int i = 0; i < ids.length; i++) {
			e.findViewById(ids[i][0]).performClick();
			// Checks that tapping the label made its input visible; typing into a hidden field
			// would not show that the label works.
			assertEquals(View.VISIBLE, e.findViewById(ids[i][1]).getVisibility());
			((EditText) e.findViewById(ids[i][1])).setText(values[i]);
		}
		// The title bar's menu button is the save action on this screen.
		e.findViewById(R.id.btn_title_menu).performClick();
	}

	/**
	 * Joins the spinner's item names with spaces and marks the selected one with a leading "*".
	 * For example, "广东省 *浙江省 江苏省 四川省" means index 1 is selected.
	 */
	private static String names(MyAddressEditActivity e, int id) {
		Spinner s = (Spinner) e.findViewById(id);
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < s.getCount(); i++) {
			b.append(i == s.getSelectedItemPosition() ? "*" : "").append(((AddAddressVO) s.getItemAtPosition(i)).getName()).append(' ');
		}
		return b.toString().trim();
	}

	@Test
	public void addTwoAddressesInDifferentProvincesListsBoth() {
		// Empties the stub's addresses so the list opens empty and shows its no-address toast.
		stub.data().addresses.clear();
		MyAddressActivity a = list(new Intent());
		assertEquals("您还没有添加过任何收件地址！", ShadowToast.getTextOfLatestToast());
		String[][] input = { { "Bob", "13900000001", "科技路1号", "518000" }, { "Carol", "13900000002", "文三路2号", "310000" } };
		// Spinner positions for each new address: {0, 1, 1} yields 广东省 深圳市 南山区 and {1, 0, 0}
		// yields 浙江省 杭州市 西湖区, as the row assertions below check.
		int[][] region = { { 0, 1, 1 }, { 1, 0, 0 } };
		for (int i = 0; i < 2; i++) {
			a.findViewById(R.id.linearLayout_my_address_addNew).performClick();
			MyAddressEditActivity e = open(a);
			// The delete row stays hidden when the edit screen is opened for adding.
			assertEquals(View.GONE, e.findViewById(R.id.linearLayout_my_address_delete).getVisibility());
			select(e, region[i]);
			save(e, input[i]);
			back(a, e);
		}
		assertEquals(2, a.list.size());
		assertEquals("广东省 深圳市 南山区", text(row(a, 0), R.id.textView_myaddress_city));
		assertEquals("浙江省 杭州市 西湖区", text(row(a, 1), R.id.textView_myaddress_city));
		// The second address added is stored with `isDefault` "0".
		assertEquals("0", a.list.get(1).getIsDefault());
	}

	@Test
	public void editKeepsTheRegionChoices() {
		// Uses the stub's seeded addresses; row 0 lies in 浙江省 杭州市 西湖区, as the preselected spinners
		// below show.
		MyAddressActivity a = list(new Intent());
		row(a, 0).findViewById(R.id.linearLayout_my_address_edit).performClick();
		MyAddressEditActivity e = open(a);
		// The edit screen preselects the stored province, city and zone rather than the first
		// entries.
		assertEquals("广东省 *浙江省 江苏省 四川省", names(e, R.id.spinner_provice));
		assertEquals("*杭州市 宁波市", names(e, R.id.spinner_city));
		assertEquals("*西湖区 上城区 拱墅区", names(e, R.id.spinner_desc));
		save(e, "Alice", "13800000001", "龙井路2号", "310000");
		back(a, e);
		assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("浙江省 杭州市 西湖区", a.list.get(0).getCity());
		assertEquals("龙井路2号", a.list.get(0).getAddress());
	}

	@Test
	public void deleteAsksFirstAndLeavesTheOther() {
		MyAddressActivity a = list(new Intent());
		// Tapping row 1 opens the edit screen for the second seeded address; after the delete,
		// only ID "1" is left.
		a.listView_my_address.performItemClick(row(a, 1), 1, 1);
		MyAddressEditActivity e = open(a);
		e.findViewById(R.id.linearLayout_my_address_delete).performClick();
		// Tapping delete only asks; the stub still holds both addresses until the dialog's
		// positive button is pressed.
		assertEquals(2, stub.data().addresses.size());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		back(a, e);
		assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(1, a.list.size());
		assertEquals("1", a.list.get(0).getID());
	}

	@Test
	public void makingTheSecondDefaultMakesItTheOrderFormsAddress() {
		MyAddressActivity a = list(new Intent());
		a.listView_my_address.performItemClick(row(a, 1), 1, 1);
		MyAddressEditActivity e = open(a);
		e.findViewById(R.id.linearLayout_my_address_default).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		back(a, e);
		// The order form fills in the address GetReceiverInfo("0") answers.
		assertEquals("2", new UserBase(a).getReceiverInfo("0").get(0).getID());
	}

	@Test
	public void pickForTheOrderFormReturnsTheRowsId() {
		// In select mode, the row whose ID matches `addressId` "1" gets the selected mark, and the
		// other rows show the mark unselected.
		MyAddressActivity a = list(new Intent().putExtra("showSelect", true).putExtra("addressId", "1"));
		View mark0 = row(a, 0).findViewById(R.id.imageView_address_select);
		View mark1 = row(a, 1).findViewById(R.id.imageView_address_select);
		assertTrue(mark0.getVisibility() == View.VISIBLE && mark0.isSelected());
		assertTrue(mark1.getVisibility() == View.VISIBLE && !mark1.isSelected());
		// In select mode, a row tap ends the list with RESULT_OK and that row's ID instead of
		// opening the edit screen.
		a.listView_my_address.performItemClick(row(a, 1), 1, 1);
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("2", shadowOf(a).getResultIntent().getStringExtra("addressId"));
	}

	@Test
	public void saveChecksEachFieldInOrder() {
		// The edit screen is built directly with flag "addNew", without going through the list.
		loginAlice(RuntimeEnvironment.getApplication());
		MyAddressEditActivity e = Robolectric.buildActivity(MyAddressEditActivity.class,
				new Intent().putExtra("flag", "addNew")).setup().get();
		// Each case fills one more field than the one before, and its fifth entry is the toast
		// expected. "12345" fails the phone check, and the five-digit "51800" fails the post code
		// check, while the six-digit "518000" is accepted in the add test.
		String[][] cases = { { "", "", "", "", "姓名不能为空！" }, { "Bob", "", "", "", "联系电话不能为空！" },
				{ "Bob", "12345", "", "", "请输入正确的联系电话！" }, { "Bob", "13900000001", "", "", "地址不能为空！" },
				{ "Bob", "13900000001", "路1号", "", "邮政编码不能为空！" },
				{ "Bob", "13900000001", "路1号", "51800", "请输入正确格式的邮政编码！" } };
		// All cases run on the same screen; each `save` taps the labels again and overwrites every
		// field.
		for (String[] c : cases) {
			save(e, c);
			assertEquals(c[4], ShadowToast.getTextOfLatestToast());
		}
		// No case passes validation, so the screen stays open and the stub keeps its two seeded
		// addresses.
		assertFalse(e.isFinishing());
		assertEquals(2, stub.data().addresses.size());
	}

	@Test
	public void eachRegionChoiceRefillsTheNext() {
		// The controller is kept so the lifecycle can be driven through pause and restart later.
		ActivityController<MyAddressEditActivity> c = Robolectric.buildActivity(MyAddressEditActivity.class,
				new Intent().putExtra("flag", "addNew")).setup();
		MyAddressEditActivity e = c.get();
		// Lets the spinners' initial selection callbacks run so all three lists are filled.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("*广东省 浙江省 江苏省 四川省", names(e, R.id.spinner_provice));
		assertEquals("*广州市 深圳市 珠海市", names(e, R.id.spinner_city));
		assertEquals("*天河区 越秀区 海珠区", names(e, R.id.spinner_desc));
		// The zone list follows the province's first city at once, not only after the city spinner reports.
		((Spinner) e.findViewById(R.id.spinner_provice)).setSelection(2);
		assertEquals("*南京市 苏州市 无锡市", names(e, R.id.spinner_city));
		assertEquals("*玄武区 鼓楼区 秦淮区", names(e, R.id.spinner_desc));
		// Picks 江苏省 and then its second city, 苏州市, which refills the zone list with that city's
		// zones.
		select(e, 2, 1);
		assertEquals("*姑苏区 吴中区 虎丘区", names(e, R.id.spinner_desc));
		select(e, 2, 1, 2);
		assertEquals("江苏省 苏州市 虎丘区", e.province_select + " " + e.city_select + " " + e.district_select);
		// Leaving the app briefly keeps the choices.
		c.pause().stop().restart().start().resume();
		// Runs the callbacks posted during the restart before the choices are read again.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("江苏省 苏州市 虎丘区", e.province_select + " " + e.city_select + " " + e.district_select);
		// The zone spinner still selects 虎丘区 after the restart, not only the stored fields.
		assertEquals("姑苏区 吴中区 *虎丘区", names(e, R.id.spinner_desc));
	}
}
