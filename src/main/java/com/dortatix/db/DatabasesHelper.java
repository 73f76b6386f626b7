/*
 * Defines the app's SQLite database file and its three tables (User, Cart and ProductCategory)
 * with their column names, and creates or rebuilds them through SQLiteOpenHelper. The database
 * utility classes read rows by column position, so the column order in each CREATE statement is
 * part of their contract.
 */
package com.dortatix.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 私有数据库操作类
 */

public class DatabasesHelper extends SQLiteOpenHelper{
	
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on existing installs, which drops and
	 * recreates all three tables and so deletes the stored data.
	 */
	public static final int VERSION = 1;
	public static final String DB_NAME = "db.db";
	
	public static final String TABLE_NAME_USER = "User";
	public static final String TABLE_NAME_CART = "Cart";
	public static final String TABLE_NAME_CATEGORY = "ProductCategory";

	public static final String _ID = "_ID";    				//主键
	public static final String PRODUCTID = "productID";    //产品编号
	public static final String CATEGORYID = "CategoryID"; //分类编号
	public static final String PARENTID = "ParentID";              //父分类
	public static final String NAME = "Name";                        //说明
	public static final String COUNT = "Count";                         //数量
	public static final String PRICE = "Price";                           //价格	
	public static final String GUANZHU = "GuanZhu";                     //关注数
	public static final String PINGLUN = "PingLun";                    //评论数
	public static final String IMAGE = "Image";                          //图片地址
	
	public static final String CREATETIME = "createTime"; //创建时间 
	public static final String UPDATETIME = "updateTime"; //修改时间
	public static final String DEL = "del";                                 //删除 0为未删除
	
	public static final String LASTSTAMP = "laststamp";        //修改时间点戳
	public static final String ORDERID = "orderId";					 //流水单号
	public static final String USERID = "userId";
	public static final String STATE = "state";
	
	/**
	 * The userID column here differs in case from the USERID constant (userId); SQLite column
	 * names ignore case, so both refer to the same column.
	 */
	private final String CREATE_USER_TABLE = 
		"CREATE TABLE "+TABLE_NAME_USER+" ("+
		_ID+" INTEGER PRIMARY KEY "+
		" AUTOINCREMENT"+
		" ,userID"+ 						" VARCHAR"+ 
		",name"+ 							" VARCHAR"+ 
		",createTime"+ 						" VARCHAR"+ 
		", updateTime"+ 					" VARCHAR"+ 
		", del"+ 							" INTEGER DEFAULT 0"+ 
		", orderId"+ 						" INTEGER  DEFAULT 0)";
		
	/**
	 * The Cart column order (_ID, productID, Name, CategoryID, ParentID, Image, Count, Price,
	 * GuanZhu, PingLun, ...) is what ProductDBUtil's cursor indexes 1 to 9 assume.
	 */
	private final String CREATE_CART_TABLE = 
		"CREATE TABLE "+TABLE_NAME_CART+" ("+
		_ID+" INTEGER PRIMARY KEY "+
		" AUTOINCREMENT"+
		" ,productID"+ 						" VARCHAR"+ 
		",Name"+ 							" VARCHAR"+ 
		", CategoryID"+ 					" VARCHAR"+ 
		",ParentID"+ 						" VARCHAR"+ 
		",Image"+ 							" VARCHAR"+ 
		", Count"+ 							" VARCHAR"+ 
		", Price"+ 							" VARCHAR"+ 
		", GuanZhu"+ 						" VARCHAR"+ 
		", PingLun"+ 						" VARCHAR"+ 
		", createTime"+ 					" VARCHAR"+ 
		",updateTime"+ 						" VARCHAR"+ 
		", del"+ 							" INTEGER DEFAULT 0"+ 
		", orderId"+ 						" INTEGER  DEFAULT 0)";
	
	/**
	 * The column order here (_ID, CategoryID, Name, Image, ParentID, laststamp, ...) is what
	 * CategoryDBUtil's cursor indexes 1 to 5 assume. laststamp rejects NULL, so an insert that
	 * puts a null time is refused and insert returns -1.
	 */
	private final String CREATE_CATEGORY_TABLE = 
			"CREATE TABLE "+TABLE_NAME_CATEGORY+" ("+
			_ID+" INTEGER PRIMARY KEY "+
			" AUTOINCREMENT"+
			" ,"+CATEGORYID+ " VARCHAR"+ 
			", "+NAME+ " VARCHAR"+ 
			", "+IMAGE+" VARCHAR"+
			", "+PARENTID+" VARCHAR"+ 
			", "+LASTSTAMP+ " VARCHAR NOT NULL  DEFAULT 0"+
			","+ORDERID+" INTEGER DEFAULT 0"+ 
			", "+DEL+ " BOOL DEFAULT 0)";
		
	
	private final String DROP_TABLE_USER = "DROP TABLE "+TABLE_NAME_USER;
	private final String DROP_TABLE_CART = "DROP TABLE "+TABLE_NAME_CART;
	private final String DROP_TABLE_CATEGORY ="DROP TABLE "+TABLE_NAME_CATEGORY;

	public DatabasesHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_USER_TABLE);
		db.execSQL(CREATE_CART_TABLE);
		db.execSQL(CREATE_CATEGORY_TABLE);
	}

	/**
	 * Acts only when the version goes up. It drops all three tables with their rows, then rebuilds
	 * them through onCreate.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if(newVersion>oldVersion){
			db.execSQL(DROP_TABLE_USER);
			db.execSQL(DROP_TABLE_CART);
			db.execSQL(DROP_TABLE_CATEGORY);
			onCreate(db);
		}
	}
}
