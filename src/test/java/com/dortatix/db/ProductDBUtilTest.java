/*
 * Checks ProductDBUtil's cart table and DatabasesHelper's upgrade. A second updateProductById with
 * the same product ID replaces that row's values instead of adding a row. findProducts returns the
 * rows with the first-saved product first. An upgrade drops the saved rows and recreates the cart
 * table with its DEL and ORDERID columns.
 */
package com.dortatix.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.sqlite.SQLiteDatabase;

import com.dortatix.datamodle.ProductVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProductDBUtilTest {

	static ProductVo product(String id, String count) {
		ProductVo p = new ProductVo();
		p.setProductID(id);
		p.setName("name" + id);
		p.setCategoryID("24");
		p.setPrice("12.5");
		p.setCount(count);
		p.setComment("7");
		p.setAttention("3");
		return p;
	}

	@Test
	public void cartTableAddsUpdatesFindsAndDeletes() {
		ProductDBUtil db = new ProductDBUtil(RuntimeEnvironment.getApplication());
		db.updateProductById(product("1", "2"));
		db.updateProductById(product("2", "1"));
		// Same ID again: count 2 becomes 5 in place, so the table still holds two rows.
		db.updateProductById(product("1", "5"));

		List<ProductVo> all = db.findProducts();
		assertEquals(2, all.size());
		ProductVo first = all.get(0);
		assertEquals("1", first.getProductID());
		assertEquals("5", first.getCount());
		assertEquals("12.5", first.getPrice());
		assertEquals("7", first.getComment());
		assertEquals("3", first.getAttention());

		// findProductByID works on a database the caller opens and closes around it, while
		// findProducts is called without either.
		db.openReadableDatabase();
		assertEquals("name2", db.findProductByID("2").getName());
		db.closeDatabase();

		db.deleteProductById("1");
		db.openReadableDatabase();
		assertNull(db.findProductByID("1"));
		db.closeDatabase();
		assertEquals(1, db.findProducts().size());
	}

	@Test
	public void upgradeRecreatesTheTablesWithTheirColumns() {
		ProductDBUtil cart = new ProductDBUtil(RuntimeEnvironment.getApplication());
		cart.updateProductById(product("1", "2"));
		DatabasesHelper helper = new DatabasesHelper(RuntimeEnvironment.getApplication());
		SQLiteDatabase db = helper.getWritableDatabase();
		// Upgrade from 1 to 2 called by hand; the query throws if either column is missing, and
		// close() releases its cursor.
		helper.onUpgrade(db, 1, 2);
		db.query(DatabasesHelper.TABLE_NAME_CART, new String[] {DatabasesHelper.DEL, DatabasesHelper.ORDERID},
				null, null, null, null, null).close();
		db.close();
		// The row saved before the upgrade is gone.
		assertEquals(0, cart.findProducts().size());
	}
}
