/*
 * Manages a single-table SQLite database of cities. onCreate creates the empty table on first
 * open, and createDataBase fills it from a text asset only while it holds no rows. Each asset line
 * must be a name and a pinyin separated by whitespace.
 */
package com.syvovio.aircontrol.data.center;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 城市数据库 city.db，表 city(id, name, pinyin)。首次使用时由 assets/city.txt（每行“城市名 拼音”）建立。
 */
public class DBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "city.db";
	private static final String CITY_ASSET = "city.txt";
	private final Context mContext;

	public DBHelper(Context context) {
		// Schema version 1, so onUpgrade is not called for this database.
		super(context, DB_NAME, null, 1);
		mContext = context;
	}

	/**
	 * Fills the city table from the asset while it is empty; the open database stays with the
	 * helper for getWritableDatabase.
	 */
	public void createDataBase() throws IOException {
		// The first open creates the table through onCreate, so the row count below always has a
		// table to count.
		SQLiteDatabase db = getWritableDatabase();
		// Any existing rows make this a no-op, so calling it on every start does not duplicate
		// cities.
		if (DatabaseUtils.queryNumEntries(db, "city") > 0) {
			return;
		}
		List<String[]> rows = new ArrayList<String[]>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(mContext.getAssets().open(
				CITY_ASSET), "UTF-8"));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				// Splits on runs of whitespace; lines that do not give exactly two tokens, such as
				// blank lines or names with spaces, are skipped.
				String[] row = line.trim().split("\\s+");
				if (row.length == 2) {
					rows.add(row);
				}
			}
		} finally {
			reader.close();
		}
		// All inserts run in one transaction, so a failure partway leaves the table empty and the
		// next call tries again.
		db.beginTransaction();
		try {
			for (String[] row : rows) {
				// Values go in as bound arguments, so quotes in names need no escaping.
				db.execSQL("insert into city(name, pinyin) values(?, ?)", row);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table city(id integer primary key autoincrement, name text, pinyin text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
