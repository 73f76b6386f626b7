/*
 * Stores products as ProductVo rows in the Cart table of the shared database file. Public methods
 * open db, call a private helper that inserts, updates, deletes or checks rows by productID, and
 * close db again. findProductByID alone leaves opening and closing to the caller. Lookups, updates
 * and deletes match on productID, while addProduct inserts without checking for an existing row.
 */
package com.dortatix.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dortatix.datamodle.ProductVo;

import java.util.ArrayList;
import java.util.List;

public class ProductDBUtil {
	private DatabasesHelper helper;
	/**
	 * Assigned by the open methods; the private helpers use it and assume it is already open.
	 */
	private SQLiteDatabase db;
	private String table = DatabasesHelper.TABLE_NAME_CART;
	 
	public ProductDBUtil(Context ctx) {
		helper = new DatabasesHelper(ctx);
	}
	public void openWritableDatabase(){
		db=helper.getWritableDatabase();
	}
	public void openReadableDatabase(){
		db=helper.getReadableDatabase();
	}
	public void closeDatabase(){
		db.close();
	}
	public void addProduct(ProductVo product){
		openWritableDatabase();
		addProducts(product);
		closeDatabase();
	}
	/**
	 * Writes every mapped column except the timestamps, del and orderId. del and orderId take
	 * their table default of 0, and the timestamps stay null.
	 */
	private void addProducts(ProductVo product){
		ContentValues values = new ContentValues();
		
		values.put(DatabasesHelper.PRODUCTID,product.getProductID()); //产品编号
		values.put(DatabasesHelper.CATEGORYID ,product.getCategoryID()); //分类编号
		values.put(DatabasesHelper.PARENTID,product.getParentID());              //父分类
		values.put(DatabasesHelper.NAME,product.getName());              //说明
		values.put(DatabasesHelper.COUNT,product.getCount());             //数量
		values.put(DatabasesHelper.PRICE,product.getPrice());               //价格
		values.put(DatabasesHelper.PINGLUN,product.getComment());       //评论
		values.put(DatabasesHelper.GUANZHU,product.getAttention());     //关注
		values.put(DatabasesHelper.IMAGE,product.getImage());           //载入图片
	
		db.insert(table, null, values);
	}
	/**
	 * Returns early on null or empty input; otherwise deletes the rows for each item's productID.
	 */
	public void deleteProductById(List<ProductVo> products){
		if(products==null||products.size()==0){
			return;
		}
		openWritableDatabase();
		for(int i=0;i<products.size();i++){
			deleteProductById(products.get(i).getProductID());
		}
		closeDatabase();
	}
	public void deleteProductById(ProductVo product){
		openWritableDatabase();
		deleteProductsById(product.getProductID());
		closeDatabase();
	}
	
	public void deleteProductById(String productId){
		openWritableDatabase();
		deleteProductsById(productId);
		closeDatabase();
	}

	/**
	 * Removes every row with this productID, so any duplicates added by addProduct are deleted
	 * together.
	 */
	private void deleteProductsById(String productId){
		String whereClause = DatabasesHelper.PRODUCTID+"=?";
		String[] whereArgs = {productId};
		
		db.delete(table, whereClause, whereArgs);
	}
	/**
	 * Upsert by productID: updates every matching row if one exists, otherwise inserts a new one.
	 */
	public void updateProductById(ProductVo product){
		openWritableDatabase();
		if(isExist(product.getProductID())){
		
			updateProducts(product);
		}else{
			addProducts(product);
		}
		closeDatabase();
	}
	public void updateProductById(List<ProductVo> products){
		openWritableDatabase();
		for(int i=0;i<products.size();i++){
			if(isExist(products.get(i).getProductID())){
				updateProducts(products.get(i));
			}else{
			   addProducts(products.get(i));
			}
		}
		closeDatabase();
	}
	/**
	 * Returns true whenever it finishes. The row count from db.update is not checked, so a
	 * productID with no row changes nothing and still returns true.
	 */
	public boolean updateProduct(ProductVo product){
		openWritableDatabase();
		updateProducts(product);
		closeDatabase();
		return true;
	}
	/**
	 * Rewrites the same columns that addProducts sets, on every row whose productID matches.
	 */
	private void updateProducts(ProductVo product){
		ContentValues values = new ContentValues();
	    values.put(DatabasesHelper.PRODUCTID,product.getProductID()); //产品编号
		values.put(DatabasesHelper.CATEGORYID ,product.getCategoryID()); //分类编号
		values.put(DatabasesHelper.PARENTID,product.getParentID());              //父分类
		values.put(DatabasesHelper.NAME,product.getName());              //说明
		values.put(DatabasesHelper.COUNT,product.getCount());             //数量
		values.put(DatabasesHelper.PRICE,product.getPrice());               //价格
		values.put(DatabasesHelper.PINGLUN,product.getComment());       //评论
		values.put(DatabasesHelper.GUANZHU,product.getAttention());     //关注
		values.put(DatabasesHelper.IMAGE,product.getImage());   
		
		String whereClause = DatabasesHelper.PRODUCTID+"=?";
		String[] whereArgs = {product.getProductID()};
		
		db.update(table, values, whereClause, whereArgs);
	}
	public List<ProductVo> findProducts(){
		openReadableDatabase();
		List<ProductVo> products = new ArrayList<ProductVo>();
		Cursor cursor = db.query(table, null, null, null, null, null, null);
		while(cursor.moveToNext()){
			ProductVo product = getProductVo(cursor);
			products.add(product);
		}
		if(cursor!=null)
			cursor.close();
		closeDatabase();
		return products;
		
	}
	
	/**
	 * Uses db as it is, so a caller must open it first. Returns the first matching row, or null
	 * when none matches.
	 */
	public ProductVo findProductByID(String id){
		ProductVo product =null;
		String selection = DatabasesHelper.PRODUCTID + "=?";
		String[] selectionArgs = {id};		
		
		Cursor cursor = db.query(table, null, selection, selectionArgs, null, null, null);	
		if(cursor.moveToFirst()){
			product =getProductVo(cursor);			
		}
		cursor.close();
		return product ;
	}
	
	/**
	 * Maps columns by position from the Cart CREATE order: 1 productID, 2 Name, 3 CategoryID, 4
	 * ParentID, 5 Image, 6 Count, 7 Price, 8 GuanZhu to attention, 9 PingLun to comment. _ID and
	 * the later columns are not read.
	 */
	private ProductVo getProductVo(Cursor cursor) {
		if(cursor==null)
			return null;
		ProductVo product = new ProductVo();
		
		product.setProductID(cursor.getString(1));
		product.setName(cursor.getString(2));
		product.setCategoryID(cursor.getString(3));
		product.setParentID(cursor.getString(4));
		product.setImage(cursor.getString(5));
		product.setCount(cursor.getString(6));
		product.setPrice(cursor.getString(7));
		product.setComment(cursor.getString(9));
		product.setAttention(cursor.getString(8));
		return product;
	}
	
	/**
	 * True when at least one row has this productID; on an empty result moveToFirst returns false.
	 */
	private boolean isExist(String productId){
		String selection = DatabasesHelper.PRODUCTID + "=?";
		String[] selectionArgs = {productId};		
		
		Cursor cursor = db.query(table, null, selection, selectionArgs, null, null, null);
		boolean exist = cursor.moveToFirst();
		cursor.close();
		return exist;
	}
	
	public boolean isOpen() {
		return db!=null&&db.isOpen();
	}
}
