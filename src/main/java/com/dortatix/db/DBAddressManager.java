package com.dortatix.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dortatix.ui.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The province/city/zone database. It ships as raw resource china_province_city_zone and is
 * copied into the app's database folder on first open; it is opened read-only.
 */
public class DBAddressManager {

	public static final String DB_NAME = "china_province_city_zone.db";

	private Context context;
	private SQLiteDatabase database;

	public DBAddressManager(Context context) {
		this.context = context;
	}

	public void openDatabase() {
		File file = context.getDatabasePath(DB_NAME);
		if (!file.exists()) {
			copyDatabase(file);
		}
		database = SQLiteDatabase.openDatabase(file.getPath(), null,
				SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
	}

	public SQLiteDatabase getDatabase() {
		return database;
	}

	public void closeDatabase() {
		if (database != null) {
			database.close();
		}
	}

	/**
	 * Copies the raw resource into the database file.
	 */
	private void copyDatabase(File file) {
		file.getParentFile().mkdirs();
		try {
			InputStream in = context.getResources().openRawResource(R.raw.china_province_city_zone);
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int count;
				while ((count = in.read(buffer)) > 0) {
					out.write(buffer, 0, count);
				}
			} finally {
				out.close();
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
