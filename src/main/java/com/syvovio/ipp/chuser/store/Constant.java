/*
 * Names for the SQLite object store: two table names, three column names, and the database file
 * name and version that DBManager's helper uses.
 */
package com.syvovio.ipp.chuser.store;

public class Constant {
	// 表名
	public static final String TABLENAME_OBJECT = "objtab";
	public static final String TABLENAME_BITMAP = "bmptab";
	
	// 表字段
	public static final String KEY_ID = "id";
	public static final String KEY_FIELD = "field";
	public static final String KEY_VALUE = "value";

	// 数据库名称
	public static final String DATABASE_NAME = "object_store.db";

	// 数据库版本
	public static final int DATABASE_VERSION = 1;
}
