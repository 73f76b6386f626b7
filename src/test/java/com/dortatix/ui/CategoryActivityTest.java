/*
 * Drives the category screens under Robolectric and checks what their lists show and which
 * product-list screens their rows start. open builds a CategoryActivity and returns its expandable
 * list. Each open is followed by awaitWorkers, because the activity fetches on its own threads and
 * hands results to the main looper. The cache tests depend on order: a first open fills the
 * category database, and later opens then show either the cached rows or the replaced ones,
 * depending on what the stub answers.
 */
package com.dortatix.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.GridView;

import com.dortatix.ShopTestSupport;
import com.dortatix.datamodle.ProductVo;
import com.dortatix.db.CategoryDBUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest extends ShopTestSupport {

	static ExpandableListView open() {
		return (ExpandableListView) Robolectric.buildActivity(CategoryActivity.class).setup().get()
				.findViewById(R.id.expandableListView_category);
	}

	/** Lets the activity's request thread end, then handles what it posted. */
	static void awaitWorkers() {
		// Threads whose class name starts with the activity's class name are its own inner or
		// anonymous thread classes, so none being alive means its requests have ended.
		waitUntil(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getClass().getName().startsWith(CategoryActivity.class.getName())));
		// Idling runs the messages those threads posted, so the adapters are filled before the
		// caller asserts on them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String groupName(ExpandableListView elv, int g) {
		return ((ProductVo) elv.getExpandableListAdapter().getGroup(g)).getName();
	}

	static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void categoryTabRowsOpenTheProductListsOfTheirCategories() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		main.setTab2();
		CategoryActivityV1 tab = (CategoryActivityV1) main.getLocalActivityManager().getActivity("catagory");
		// Each row holds the expected CategoryID extra, the product count of the list it opens,
		// and that list's first product ID. Index 0 belongs to rl_cate_1 and index 1 to rl_cate_2.
		String[][] rows = { { "24", "3", "101" }, { "25", "2", "201" } };
		for (int i = 0; i < rows.length; i++) {
			tab.findViewById(i == 0 ? R.id.rl_cate_1 : R.id.rl_cate_2).performClick();
			Intent intent = next();
			assertEquals(rows[i][0], intent.getStringExtra("CategoryID"));
			GridView grid = (GridView) Robolectric.buildActivity(GoodsListActivity.class, intent).setup().get()
					.findViewById(R.id.gridView_goods);
			// The product list loads asynchronously, so its count is read only once the adapter
			// holds something.
			waitUntil(() -> grid.getAdapter().getCount() > 0);
			assertEquals(rows[i][1], String.valueOf(grid.getCount()));
			assertEquals(rows[i][2], ((ProductVo) grid.getAdapter().getItem(0)).getProductID());
		}
	}

	@Test
	public void categoriesAreCachedAndShownAtOnceWithTheirSubCategories() {
		// This first open fetches from the services and stores the categories, which seeds the
		// cache that the second open reads.
		open();
		awaitWorkers();
		// With the services out of reach, the cache alone fills the list.
		System.setProperty("dortatix.services", "http://127.0.0.1:1");
		ExpandableListView cached = open();
		awaitWorkers();
		assertEquals(3, cached.getExpandableListAdapter().getGroupCount());
		assertEquals("茶叶", groupName(cached, 0));
		// The first child of group 0 is a view holding a grid of that group's sub-categories.
		// Passing a null convertView builds a fresh view.
		GridView subs = (GridView) cached.getExpandableListAdapter().getChildView(0, 0, true, null, cached).findViewById(R.id.gridView_elv_child);
		assertEquals(2, subs.getAdapter().getCount());
		// The second sub-category cell starts a product list for its own ID, 2402, not for the
		// group's ID.
		subs.getAdapter().getView(1, null, subs).performClick();
		assertEquals("2402", next().getStringExtra("CategoryID"));
	}

	@Test
	public void unchangedAnswerKeepsTheCacheAndANewOneReplacesIt() {
		open();
		awaitWorkers();
		// The name changes on the stub but the stamp does not, so the reopened list must still
		// show the cached name.
		stub.data().categories.get(0).name = "办公";
		ExpandableListView kept = open();
		awaitWorkers();
		assertEquals("茶叶", groupName(kept, 0));

		// A new stamp, together with removing sub-category 2601, makes the answer differ. The
		// cache then takes the new names and stores the stamp as each category's time.
		stub.data().stamp = "2024-06-01 10:00:00";
		stub.data().categories.removeIf(c -> c.id.equals("2601"));
		ExpandableListView fresh = open();
		awaitWorkers();
		assertEquals("办公", groupName(fresh, 0));
		assertEquals("2024-06-01 10:00:00", new CategoryDBUtil(RuntimeEnvironment.getApplication()).findCategorys().get(0).getTime());
		// 礼盒 lost its only sub-category, so its row opens its product list.
		fresh.performItemClick(fresh.getExpandableListAdapter().getGroupView(2, false, null, fresh), 2, 2);
		Intent intent = next();
		assertEquals("26", intent.getStringExtra("CategoryID"));
		assertEquals("礼盒", intent.getStringExtra("name"));
	}
}
