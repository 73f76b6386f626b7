/*
 * Stores product categories as ProductVo rows in the ProductCategory table of the database that
 * DatabasesHelper defines. The public add, update, delete and list methods each open the database,
 * do their work through the private insert, update or lookup helpers, and close it again, so those
 * helpers only run while db is open. findCategoryByID is the exception: it uses db as it is, so a
 * caller must open it first and close it afterwards.
 */
package com.dortatix.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dortatix.datamodle.ProductVo;

import java.util.ArrayList;
import java.util.List;

public class CategoryDBUtil {

	private DatabasesHelper helper;
	/**
	 * Set by the open methods and shared by every helper; it stays null until one of them runs.
	 */
	private SQLiteDatabase db;
	private String table = DatabasesHelper.TABLE_NAME_CATEGORY;
	
	public CategoryDBUtil(Context ctx) {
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
	public void addCategory(ProductVo category){
		openWritableDatabase();
		addCategorys(category);
		closeDatabase();
	}
	/**
	 * A null or empty list returns before the database is opened. Otherwise every row is inserted
	 * over one open connection, with no check for an existing CategoryID.
	 */
	public void addCategory(List<ProductVo> categorys){
		if(categorys==null||categorys.size()==0){
			return;
		}
		openWritableDatabase();
		for(int i=0;i<categorys.size();i++){
			addCategorys(categorys.get(i));
		}
		closeDatabase();
	}
	private void addCategorys(ProductVo category){
		ContentValues values = new ContentValues();
		
		values.put(DatabasesHelper.CATEGORYID ,category.getCategoryID()); //分类编号
		values.put(DatabasesHelper.PARENTID,category.getParentID());              //父分类
		values.put(DatabasesHelper.NAME,category.getName());              //说明
		values.put(DatabasesHelper.IMAGE,category.getImage());           //载入图片
		values.put(DatabasesHelper.LASTSTAMP,category.getTime());           //时间戳
	
		db.insert(table, null, values);
	}
	/**
	 * Upserts by CategoryID: isExist chooses between update and insert, so calling this twice with
	 * the same ID leaves one row, not two.
	 */
	public void updateCategorysById(ProductVo category){
		openWritableDatabase();
		if(isExist(category.getCategoryID()))
			updateCategorys(category);
		else
			addCategorys(category);
		closeDatabase();
	}
	/**
	 * A null where clause removes every category row.
	 */
	public void deleteAll(){
		openWritableDatabase();
		db.delete(table, null, null);
		closeDatabase();
	}
	public void updateCategorysById(List<ProductVo> categorys){
		if(categorys==null||categorys.size()==0){
			return;
		}
		openWritableDatabase();
		for(int i=0;i<categorys.size();i++){
			if(isExist(categorys.get(i).getCategoryID()))
			updateCategorys(categorys.get(i));
		else
			addCategorys(categorys.get(i));
		}
		
		closeDatabase();
	}
	
	public void updateCategory(ProductVo category){
		openWritableDatabase();
		updateCategorys(category);
		closeDatabase();
		
	}
	private void updateCategorys(ProductVo category){
		ContentValues values = new ContentValues();

		values.put(DatabasesHelper.CATEGORYID,category.getCategoryID()); //分类编号
		values.put(DatabasesHelper.PARENTID,category.getParentID());              //父分类
		values.put(DatabasesHelper.NAME,category.getName());              //说明
		values.put(DatabasesHelper.IMAGE,category.getImage());           //载入图片
		values.put(DatabasesHelper.LASTSTAMP,category.getTime());       
		String whereClause = DatabasesHelper.CATEGORYID+"=?";
		String[] whereArgs = {category.getCategoryID()};
		
		db.update(table, values, whereClause, whereArgs);
	}
	public List<ProductVo> findCategorys(){
		openReadableDatabase();
		List<ProductVo> categoryes = new ArrayList<ProductVo>();
		Cursor cursor = db.query(table, null, null, null, null, null, null);
		while(cursor!=null&&cursor.moveToNext()){
			ProductVo category = getProductVo(cursor);
			categoryes.add(category);
		}
		if(cursor!=null)
			cursor.close();
		closeDatabase();
		return categoryes;
		
	}
	
	/**
	 * Neither opens nor closes db. Returns the first row with that CategoryID, or null when there
	 * is none.
	 */
	public ProductVo findCategoryByID(String CategoryID){
		ProductVo category =null;
		String selection = DatabasesHelper.CATEGORYID + "=?";
		String[] selectionArgs = {CategoryID};		
		
		Cursor cursor = db.query(table, null, selection, selectionArgs, null, null, null);	
		if(cursor.moveToFirst()){
			category =getProductVo(cursor);			
		}
		cursor.close();
		return category ;
	}
	
	/**
	 * Reads columns by position, relying on the CREATE order _ID, CategoryID, Name, Image,
	 * ParentID, laststamp; index 0 (_ID) is skipped. Adding or reordering columns in
	 * DatabasesHelper breaks this mapping.
	 */
	private ProductVo getProductVo(Cursor cursor) {
		if(cursor==null)
			return null;
		ProductVo category = new ProductVo();
		
		category.setCategoryID(cursor.getString(1));
		category.setName(cursor.getString(2));
		category.setImage(cursor.getString(3));
		category.setParentID(cursor.getString(4));
		category.setTime(cursor.getString(5));
	
		return category;
	}
	
	private boolean isExist(String CategoryID){
		String selection = DatabasesHelper.CATEGORYID + "=?";
		String[] selectionArgs = {CategoryID};		
		
		Cursor cursor = db.query(table, null, selection, selectionArgs, null, null, null);
		boolean exist = cursor.moveToFirst();
		cursor.close();
		return exist;
	}
	
	/**
	 * True only after an open method has run and before closeDatabase is called.
	 */
	public boolean isOpen() {
		return db!=null&&db.isOpen();
	}
}
