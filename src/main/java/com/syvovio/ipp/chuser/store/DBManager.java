/*
 * Stores key/value rows in one SQLite database, with one table for JSON strings and one for image
 * bytes; each row holds an autoincrement id, a field key and a value. Most queries and writes
 * close the shared database when they finish, so callers reach it through getInstance, which
 * reopens it before returning the single instance. Lookups take two steps: isObjectExist copies
 * the found value into an instance field, and getObject or getBitmap reads it back. No other
 * lookup may run between those two calls.
 */
package com.syvovio.ipp.chuser.store;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

public class DBManager {

	/**
	 * Static so getInstance can reopen the database even after the instance already exists.
	 */
	private static DBHelper dbHelper;
	private static SQLiteDatabase sqLiteDatabase;
	private String pkgName;
	private static DBManager manager;
	/**
	 * These hold the last value found by isObjectExist and are not cleared when a lookup finds
	 * nothing, so read them only after it returns true.
	 */
	private byte[] bitmapValue = null;
	private String objectValue = null;

	/*** 单例SQLiteDatabase,减小开销 **/
	private DBManager(Context context) {
		dbHelper = new DBHelper(context);
		pkgName = context.getPackageName();

		try {
			sqLiteDatabase = dbHelper.getWritableDatabase();
		} catch (SQLiteException e) {
			// Falls back to read-only access when opening for writing throws.
			sqLiteDatabase = dbHelper.getReadableDatabase();
		}
	}

	public static DBManager getInstance(Context context) {
		if (manager == null) {
			manager = new DBManager(context);
		}

		try {
			// Reopens on every call because the store, update, delete and lookup methods close
			// sqLiteDatabase after use; without this the next statement would run on a closed
			// database.
			sqLiteDatabase = dbHelper.getWritableDatabase();
		} catch (SQLiteException e) {
			sqLiteDatabase = dbHelper.getReadableDatabase();
		}

		return manager;
	}

	public void createTableIfNotExist(String tableName) {

		// Null or empty names are ignored rather than producing invalid SQL.
		if (tableName == null || tableName.length() == 0){
			return;
		}

		// 如果表要根据是否存在来执行创建，sql语句　create table if not exists tablename
		String CREATE_TABLE = "create table if not exists " + tableName
				+ " (id integer primary key autoincrement, field text, value text);";

		// A table name cannot be a bound parameter, so it is concatenated into the statement;
		// StoreUtil passes the names from Constant.
		sqLiteDatabase.execSQL(CREATE_TABLE);
	}

	/**
	 * 存入或更新对象至数据库
	 * 
	 * @param field
	 * @param jsonObject
	 */
	public void storeOrUpdateObject(String field, String jsonObject, String tableName) {

		String sql = "select * from " + tableName + " where field =?";
		Cursor cursor = sqLiteDatabase.rawQuery(sql, new String[] { field });

		// An empty cursor means no row has this key yet, so a new row is inserted; otherwise the
		// existing row's value is replaced, which keeps one row per key as long as writes go
		// through these methods.
		if (!cursor.moveToFirst()) {
			String insertSql = "insert into " + tableName + "(field,value) values(?,?);";
			Object args[] = new Object[] { field, jsonObject };
			sqLiteDatabase.execSQL(insertSql, args);
			cursor.close();
			sqLiteDatabase.close();
		} else {
			cursor.close();
			updateObject(field, jsonObject, tableName);
		}
	}

	/**
	 * 更新对象至数据库
	 * 
	 * @param field
	 * @param jsonObject
	 */
	public void updateObject(String field, String jsonObject, String tableName) {
		String sql = "update " + tableName + " set value=?  where field=?";
		Object args[] = new Object[] { jsonObject, field };
		sqLiteDatabase.execSQL(sql, args);
		sqLiteDatabase.close();
	}

	/**
	 * 存入或更新二进制数据至数据库
	 * 
	 * @param field
	 * @param bitmap
	 */
	public void storeOrUpdateBitmap(String field, byte[] bitmap, String tableName) {

		Cursor cursor = sqLiteDatabase.rawQuery("select * from " + tableName + " where field =?",
				new String[] { field });

		if (!cursor.moveToFirst()) {

			String sql = "insert into " + tableName + "(field, value) values(?,?);";
			// The byte array is bound as a blob even though the column is declared text; SQLite
			// keeps the storage type of each value.
			Object args[] = new Object[] { field, bitmap };
			sqLiteDatabase.execSQL(sql, args);
			cursor.close();
			sqLiteDatabase.close();
		} else {
			cursor.close();
			updateBitmap(field, bitmap, tableName);
		}
	}

	/**
	 * 更新二进制数据至数据库
	 * 
	 * @param field
	 * @param bitmap
	 */
	public void updateBitmap(String field, byte[] bitmap, String tableName) {
		String sql = "update " + tableName + " set value=? where field=?";
		Object args[] = new Object[] { bitmap, field };
		sqLiteDatabase.execSQL(sql, args);
		sqLiteDatabase.close();
	}

	public boolean isDatabaeExist() {
		boolean ret = false;
		// Opens the database file read-only by its path under the package's databases directory,
		// separately from sqLiteDatabase.
		SQLiteDatabase sdb = SQLiteDatabase.openDatabase("data/data/" + pkgName + "/databases/"
				+ Constant.DATABASE_NAME, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS
				| SQLiteDatabase.OPEN_READONLY);

		if (sdb != null) {
			ret = true;
			sdb.close();
		}
		return ret;
	}

	public boolean isTableExist(String tableName) {
		if (tableName == null || tableName.length() == 0)
			return false;

		boolean result = false;

		String sql = "select count(*) from sqlite_master where type='table' and name=?";
		// Counts sqlite_master entries of type table with the trimmed name; a count above zero
		// means the table exists.
		Cursor cursor = sqLiteDatabase.rawQuery(sql, new String[] { tableName.trim() });

		if (cursor.moveToNext()) {
			int count = cursor.getInt(0);
			if (count > 0) {
				result = true;
				cursor.close();
			} else {
				cursor.close();
				sqLiteDatabase.close();
			}
		}
		return result;
	}

	/**
	 * 查询对象是否存在
	 * 
	 * @param field
	 * @return
	 */
	public boolean isObjectExist(String field, String tableName, int type) {
		if (tableName == null || tableName.length() == 0)
			return false;

		boolean ret = false;
		Cursor cursor = sqLiteDatabase.rawQuery("select * from " + tableName + " where field=?",
				new String[] { field });

		// Walks every matching row, so with duplicate keys the last row's value is the one kept;
		// type 1 reads column 2 as a blob, and any other type reads it as a string.
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			if (type == 1) {
				this.bitmapValue = cursor.getBlob(2);
			} else {
				this.objectValue = cursor.getString(2);
			}

			ret = true;
		}

		cursor.close();
		sqLiteDatabase.close();

		return ret;
	}

	/*** 删除记录 **/
	public void delete(String field, String tableName) {
		// Removes every row with this key from the given table; a key that is not there changes
		// nothing.
		String sql = "delete from " + tableName + " where field = ?;";
		sqLiteDatabase.execSQL(sql, new Object[] { field });
		sqLiteDatabase.close();
	}

	public byte[] getBitmap() {
		return bitmapValue;
	}

	public String getObject() {
		return objectValue;
	}

	/**
	 * onCreate and onUpgrade are empty; the tables come from createTableIfNotExist, called before
	 * each write.
	 */
	private class DBHelper extends SQLiteOpenHelper {

		public DBHelper(Context context) {
			super(context, Constant.DATABASE_NAME, null, Constant.DATABASE_VERSION);
		}

		/**
		 * 重载onCreate方法 参数是SQLiteDatabase数据库，没有的话会自动创建 如果有话，就会自动连接
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
		}

		/**
		 * 重载onUpgrade方法,数据库版本升级时调用
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
