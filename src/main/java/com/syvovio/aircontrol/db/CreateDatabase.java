/*
 * Opens the message database named and versioned in IDBConstants and defines its one table,
 * centermessage, with an autoincrement _id key beside the message id column, an int mode column
 * and text columns for every other field.
 */
package com.syvovio.aircontrol.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CreateDatabase extends SQLiteOpenHelper implements IDBConstants {
	public CreateDatabase(Context context) {
		// 建立数据库
		super(context, DBNAME, null, VERSION);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 建立中央空调消息记录表
		db.execSQL("CREATE TABLE " + CHIQ_AC_TABLENAME + " ( "
				+ "_id integer primary key autoincrement," + ID + " integer,"
				+ SN + " text," + TITLE + " text," + INFO + " text," + IMAGE1
				+ " text," + IMAGE3 + " text," + CODE + " text," + ERRTYPE
				+ " text," + time + " text," + MODE + " int,"
				+ RESERVE_KEY1 + " text," + RESERVE_KEY2 + " text,"
				+ RESERVE_KEY3 + " text);");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 删除表格
		db.execSQL("drop table if exists " + CHIQ_AC_TABLENAME + ";");
		// Rebuilds the table as empty right after the drop, so any version change discards all
		// stored messages.
		onCreate(db);
	}

}
