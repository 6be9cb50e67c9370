package com.syvovio.aircontrol.db;

/**
 * Column names here must match the CREATE TABLE in CreateDatabase.onCreate. ID is a plain message
 * id column, separate from the autoincrement _id key.
 */
public interface IDBConstants {

		String DBNAME = "chiq_ac.db";

		/** 数据库版本 **/
		int VERSION = 1;
		/** 表名 **/
		String CHIQ_AC_TABLENAME = "centermessage";

		// 字段对照
		/** 消息id **/
		String ID = "id";
		/** 设备序列号  空调sn号**/
		String SN = "sn";
		/** 消息标题 **/
		String TITLE = "title";
		/** 消息描述  **/
		String INFO = "info";
		/** 图片1 **/
		String IMAGE1 = "image1";
		/** 图片3 **/
		String IMAGE3 = "image3";
		/** 错误代码 **/
		String CODE = "code";
		/** 故障类型code **/
		String ERRTYPE = "errType";
		/** 时间  **/
		String time = "time";
		/** 模式  **/
		String MODE = "mode";
		// 预留字段1，2，3
		String RESERVE_KEY1 = "reserveKey1";
		String RESERVE_KEY2 = "reserveKey2";
		String RESERVE_KEY3 = "reserveKey3";


}
