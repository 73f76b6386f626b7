/*
 * Tests the order detail screen opened from the paying tab's row, reusing MyOrderActivityTest's
 * helpers. `openPayingDetail` stores the order screen and the intent it started, so a test can
 * return the detail screen's result to the order screen. One test covers the detail, pay and
 * cancel paths. The other comments on a product and then checks that the comment and its star
 * count appear on that product's goods screen.
 */
package com.dortatix.ui;

import static org.junit.Assert.assertEquals;
import static com.dortatix.ui.MyOrderActivityTest.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.dortatix.ShopTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyOrderCommitDetailActivityTest extends ShopTestSupport {

	/**
	 * Set by `openPayingDetail`, for the result delivery and the started-activity checks that
	 * follow.
	 */
	private MyOrderActivity orders;
	private Intent opened;

	/** The detail screen of the paying order, as its row opens it. */
	private MyOrderCommitDetailActivity openPayingDetail() {
		orders = MyOrderActivityTest.openFromMyTab();
		ListView paying = MyOrderActivityTest.list(orders, R.id.listView_order_paying);
		// A tap on the row itself, not on one of its buttons, opens the detail screen.
		paying.getAdapter().getView(0, null, paying).performClick();
		opened = shadowOf(orders).getNextStartedActivity();
		return Robolectric.buildActivity(MyOrderCommitDetailActivity.class, opened).setup().get();
	}

	@Test
	public void detailShowsTheOrderPaysAndCancelReloadsThePayingTab() {
		MyOrderCommitDetailActivity detail = openPayingDetail();
		ListView products = (ListView) detail.findViewById(R.id.listView_order_detail);
		// The adapter is set only once the detail load has returned.
		waitUntil(() -> products.getAdapter() != null);
		View d = detail.getWindow().getDecorView();
		// The detail shows the state as 预付款, while the list row shows 待付款.
		assertEquals("5001 275.90 预付款 Alice", text(d, R.id.textView_order_detail_orderID) + " "
				+ text(d, R.id.textView_order_detail_price) + " " + text(d, R.id.textView_order_detail_state) + " "
				+ text(d, R.id.textView_order_detail_name));
		assertEquals(2, products.getCount());
		assertEquals(View.VISIBLE, products.getAdapter().getView(0, null, products)
				.findViewById(R.id.button_order_detail_comment).getVisibility());

		detail.findViewById(R.id.button_order_detail_paynow).performClick();
		assertEquals(MyOrderCommitSuccessActivityV1.class.getName(),
				shadowOf(orders).getNextStartedActivity().getComponent().getClassName());

		detail.findViewById(R.id.linearLayout_orderDetail_cancel).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(detail::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		// The cancel finishes the detail screen with RESULT_OK, and returning that result makes
		// the order screen reload its paying tab, which is then empty and toasts 没有订单.
		shadowOf(orders).receiveResult(opened, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
		waitUntil(() -> "没有订单".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, MyOrderActivityTest.list(orders, R.id.listView_order_paying).getCount());
	}

	/** Comments the first product with rating 4; an empty text is refused first. */
	@Test
	public void commentShowsWithItsRatingOnTheProductsCommentsTab() {
		MyOrderCommitDetailActivity detail = openPayingDetail();
		ListView products = (ListView) detail.findViewById(R.id.listView_order_detail);
		waitUntil(() -> products.getAdapter() != null);
		products.getAdapter().getView(0, null, products).findViewById(R.id.button_order_detail_comment).performClick();
		MyCommentActivity comment = Robolectric.buildActivity(MyCommentActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		// The first save has no text, so it is refused before the rating and text are set.
		comment.findViewById(R.id.btn_title_menu).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		((RatingBar) comment.findViewById(R.id.ratingBar_my_comment)).setRating(4);
		((EditText) comment.findViewById(R.id.editText_order_detail_comment)).setText("很好");
		comment.findViewById(R.id.btn_title_menu).performClick();
		waitUntil(comment::isFinishing);
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());

		// Tapping the product row opens that product's goods detail screen.
		products.getAdapter().getView(0, null, products).performClick();
		GoodsDetailActivity goods = Robolectric.buildActivity(GoodsDetailActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		// The view with this ID switches the goods screen to its comments list.
		goods.findViewById(R.id.textView_order_cancel).performClick();
		ListView comments = (ListView) goods.findViewById(R.id.listView_goodsdetail_comment);
		waitUntil(() -> comments.getAdapter() != null && comments.getCount() > 0);
		View row = comments.getAdapter().getView(0, null, comments);
		assertEquals("很好", text(row, R.id.textView_goods_commentList_content_item));
		// Counts the five star images whose drawable came from `course_degree_checked`; a rating
		// of 4 should light exactly four of them.
		int checked = 0;
		for (int id : new int[] { R.id.imageView_course_degree1, R.id.imageView_course_degree2,
				R.id.imageView_course_degree3, R.id.imageView_course_degree4, R.id.imageView_course_degree5 }) {
			int res = shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
			checked += res == R.drawable.course_degree_checked ? 1 : 0;
		}
		assertEquals(4, checked);
	}
}
