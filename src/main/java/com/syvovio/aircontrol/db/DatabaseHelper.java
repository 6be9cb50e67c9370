/*
 * Keeps one shared handle on the centermessage table and moves messages between network model
 * objects, that table and the screens. The update methods turn each fault or infrared message into
 * a map of column values and drop the ones not meant to be listed. They pass each remaining map to
 * a save method, which inserts a row or overwrites the rows already matching its key, and they
 * send message 103 to the caller's Handler after each batch. The read methods query the rows for
 * one sn in id order, and at read time they turn stored titles 1332 and 1333 into the
 * indoor_dev_error and outdoor_dev_error strings with a described error type. The db field is
 * opened in the constructor and reopened writable by the query and delete methods when they find
 * it null.
 */
package com.syvovio.aircontrol.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.util.Log;

import com.syvovio.aircontrol.R;
import com.syvovio.aircontrol.activitys.ACInfoCenterActivity;
import com.syvovio.aircontrol.data.model.AcFault;
import com.syvovio.aircontrol.data.model.FaultInfo;
import com.syvovio.aircontrol.data.model.InfrareMsgInfo;
import com.syvovio.aircontrol.smartbox.UtilLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DatabaseHelper {

	private boolean isDebug = true;
	/**
	 * Built on the first getInstance call and never reset here, so every caller shares one helper
	 * and one database handle.
	 */
	private static DatabaseHelper helper = null;
	/**
	 * Context of the first getInstance call, used only to look up string resources for titles and
	 * descriptions.
	 */
	private Context mContext;
	private SQLiteDatabase db;
	private CreateDatabase dbCreate;

	/**
	 * Private so that instances come only through getInstance; opening the database here runs
	 * CreateDatabase.onCreate when the database file does not exist yet.
	 */
	private DatabaseHelper(Context context) {
		this.mContext = context;
		dbCreate = new CreateDatabase(context);
		getReadable();
	}

	/**
	 * Synchronized so that two threads making the first call at once cannot build two helpers;
	 * once the instance exists, the context passed in is ignored.
	 */
	public static synchronized DatabaseHelper getInstance(Context context) {
		if (helper == null) {
			helper = new DatabaseHelper(context);
		}
		return helper;
	}

	private void getWritable() {
		db = dbCreate.getWritableDatabase();
	}

	private void getReadable() {
		db = dbCreate.getReadableDatabase();
	}

	/**
	 * Returns one FaultInfo per stored row for serial acsn, in ascending message id order; titles
	 * other than 1332 and 1333 keep their stored text and are typed smartmsg with info left unset.
	 */
	public List<FaultInfo> getInfosFromDB(String acsn) {
		if (db == null) {
			getWritable();
		}
		List<FaultInfo> mDatas = new ArrayList<FaultInfo>();
		String[] col = { IDBConstants.ID, IDBConstants.SN, IDBConstants.TITLE,
				IDBConstants.INFO, IDBConstants.IMAGE1, IDBConstants.IMAGE3,
				IDBConstants.CODE, IDBConstants.ERRTYPE, IDBConstants.time,
				IDBConstants.MODE };
		Cursor cur = db.query(IDBConstants.CHIQ_AC_TABLENAME, col, IDBConstants.SN + "=?",
				new String[] { String.valueOf(acsn) }, null, null, IDBConstants.ID + " asc");
		// A code that is not a decimal number throws NumberFormatException and ends the loop, so
		// the entries already built are returned and later rows are dropped; finally still closes
		// the cursor.
		try {
			UtilLog.e("cur.size == " + cur.getCount());
			while (cur.moveToNext()) {
				FaultInfo info = new FaultInfo();
				info.type = "faultmsg";
				info.text = cur.getString(cur.getColumnIndex(col[2]));
				info.date = cur.getString(cur.getColumnIndex(col[8]));
				String code = cur.getString(cur.getColumnIndex(col[6]));
				// Example: a row with title 1332 and code 7 gets the indoor_dev_error text and
				// info made of the error_type string followed by get_err_indoor_func(7).
				if ("1332".equals(info.text)) {
					info.text = mContext.getString(R.string.indoor_dev_error);
					info.info = mContext.getString(R.string.error_type)
							+ ACInfoCenterActivity.get_err_indoor_func(Integer
									.parseInt(code));
				} else if ("1333".equals(info.text)) {
					info.text = mContext.getString(R.string.outdoor_dev_error);
					info.info = mContext.getString(R.string.error_type)
							+ ACInfoCenterActivity.get_err_outside_func(Integer
									.parseInt(code));
				} else {
					info.type = "smartmsg";
				}
				mDatas.add(info);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} finally {
			cur.close();
		}
		return mDatas;
	}

	/**
	 * Runs the same query as getInfosFromDB, but turns each row into a map keyed id, sn, title,
	 * info, img1, img3, code, errType and time. Only title and info are rewritten for 1332 and
	 * 1333; a non-decimal code ends reading at that row, as in getInfosFromDB.
	 */
	public List<Map<String, Object>> readMsgData(String acsn) {
		if (db == null) {
			getWritable();
		}
		List<Map<String, Object>> readlist = new ArrayList<Map<String, Object>>();
		String[] col = { IDBConstants.ID, IDBConstants.SN, IDBConstants.TITLE,
				IDBConstants.INFO, IDBConstants.IMAGE1, IDBConstants.IMAGE3,
				IDBConstants.CODE, IDBConstants.ERRTYPE, IDBConstants.time,
				IDBConstants.MODE };
		Cursor cur = db.query(IDBConstants.CHIQ_AC_TABLENAME, col, IDBConstants.SN + "=?",
				new String[] { String.valueOf(acsn) }, null, null, IDBConstants.ID + " asc");
		try {
			while (cur.moveToNext()) {
				Map<String, Object> map = new HashMap<String, Object>();
				String id = cur.getString(cur.getColumnIndex(col[0]));

				String sn = cur.getString(cur.getColumnIndex(col[1]));
				String title = cur.getString(cur.getColumnIndex(col[2]));
				String info = cur.getString(cur.getColumnIndex(col[3]));
				String img1 = cur.getString(cur.getColumnIndex(col[4]));
				String img3 = cur.getString(cur.getColumnIndex(col[5]));
				String code = cur.getString(cur.getColumnIndex(col[6]));
				String errType = cur.getString(cur.getColumnIndex(col[7]));
				String time = cur.getString(cur.getColumnIndex(col[8]));
				cur.getString(cur.getColumnIndex(col[9]));

				map.put("id", id);

				map.put("sn", sn);
				if ("1332".equals(title)) {
					map.put("title", mContext.getString(R.string.indoor_dev_error));
					map.put("info", mContext.getString(R.string.error_type)
									+ ACInfoCenterActivity.get_err_indoor_func(Integer
											.parseInt(code)));
				} else if ("1333".equals(title)) {
					map.put("title", mContext.getString(R.string.outdoor_dev_error));
					map.put("info", mContext.getString(R.string.error_type)
									+ ACInfoCenterActivity.get_err_outside_func(Integer
											.parseInt(code)));
				} else {
					map.put("title", title);
					map.put("info", info);
				}
				map.put("img1", img1);
				map.put("img3", img3);
				map.put("code", code);
				map.put("errType", errType);
				map.put("time", time);

				readlist.add(map);

			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} finally {
			cur.close();
		}
		Log.v("hu", "readlist = " + readlist.toString());
		return readlist;
	}

	/**
	 * 故障接口更新表
	 */
	public void updateDbFaultMsg(LinkedList<AcFault> faultlist,
			Handler mNotifyHandler) {
		// Only error types 1332 and 1333 are stored, and a 1332 fault with value 5 is dropped as
		// well.
		for (AcFault dev : faultlist) {

			// Each fault has its own try, so a null or malformed code skips only that entry and
			// the rest of the list is still saved.
			try {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("message_id", dev.id);

				map.put("time", dev.crdate);

				map.put("sn", dev.accode);

				map.put("errType", dev.faultcode);
				map.put("code", dev.faultvalue);
				int cdcode = 0;
				int errortype = 0;

				// The prefix on faultcode alone picks the base for both fields: faultcode 0x534
				// and faultvalue 0x05 parse to 1332 and 5, and that fault is then dropped below.
				if(dev.faultcode.contains("0x")){//16进制判断
					errortype = Integer.parseInt(dev.faultcode.replace("0x", ""), 16);
					cdcode = Integer.parseInt(dev.faultvalue.replace("0x", ""), 16);
				} else{//10进制直接转换
					errortype = Integer.parseInt(dev.faultcode);
					cdcode = Integer.parseInt(dev.faultvalue);
				}
				// Replaces the raw faultvalue with the parsed number, so code is stored as decimal
				// text while errType keeps the string as received; the match in saveFaultMsg uses
				// these same forms.
				map.put("code", cdcode);
				if (errortype == 1332) {//室内故障信息
					if (cdcode == 5) {//该故障不提示
						continue;
					} else {
						// Title and info hold only the numbers; the read methods turn a 1332 or
						// 1333 title into localized text.
						map.put("title", errortype + "");
						map.put("info", cdcode + "");
					}
				} else if (errortype == 1333) {
					map.put("title", errortype + "");
					map.put("info", cdcode + "");
				} else {
					continue;
				}
				// Drawable resource ids, stored in the image columns as their decimal text.
				map.put("img1", R.drawable.call_selector);
				map.put("img3", R.drawable.delete_message_selector);

				saveFaultMsg(map);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Sent once after the whole list, even when every entry was skipped; the Handler must not
		// be null.
		mNotifyHandler.sendEmptyMessage(103);
	}

	// 把故障消息保存
	private synchronized void saveFaultMsg(Map<String, Object> map) {
		// Only non-null map values are copied, each as a string, so a missing key leaves its
		// column unset on insert and unchanged on update.
		ContentValues cv = new ContentValues();
		if (map.get("message_id") != null) {
			cv.put(IDBConstants.ID, map.get("message_id").toString());
		}
		if (map.get("title") != null) {
			cv.put(IDBConstants.TITLE, map.get("title").toString());
		}
		if (map.get("sn") != null) {
			cv.put(IDBConstants.SN, map.get("sn").toString());
		}
		if (map.get("info") != null) {
			cv.put(IDBConstants.INFO, map.get("info").toString());
		}
		if (map.get("img1") != null) {
			cv.put(IDBConstants.IMAGE1, map.get("img1").toString());
		}
		if (map.get("img3") != null) {
			cv.put(IDBConstants.IMAGE3, map.get("img3").toString());
		}
		if (map.get("code") != null) {
			cv.put(IDBConstants.CODE, map.get("code").toString());
		}
		if (map.get("errType") != null) {
			cv.put(IDBConstants.ERRTYPE, map.get("errType").toString());
		}
		if (map.get("time") != null) {
			cv.put(IDBConstants.time, map.get("time").toString());
		}
		// The existence check also opens db when it is null, so it must run before the insert or
		// update. Every row with the same sn, errType and code is overwritten, so a repeated fault
		// keeps one entry instead of adding another.
		if (!isErrorTypeExists(map)) {
			db.insert(IDBConstants.CHIQ_AC_TABLENAME, null, cv);
		} else {
			long rows = db.update(
					IDBConstants.CHIQ_AC_TABLENAME,
					cv,
					IDBConstants.SN + " = ? and "
							+ IDBConstants.ERRTYPE + " = ? and "
							+ IDBConstants.CODE + " = ?",// 更新的where
					new String[] { String.valueOf(map.get("sn")),
							String.valueOf(map.get("errType")),
							String.valueOf(map.get("code")) });
		}
	}

	// 当sn和errortype 和code都相同时，就认为是更新消息列表
	private boolean isErrorTypeExists(Map<String, Object> map) {
		// Stays false on an empty result; becomes true when at least one row matches.
		boolean isContain = false;
		if (db == null) {
			getWritable();
		}
		// Keys go through String.valueOf, so a key missing from the map is matched as the text
		// null.
		Cursor cur = db.query(
				IDBConstants.CHIQ_AC_TABLENAME,
				null,
				IDBConstants.SN + " = ? and " + IDBConstants.ERRTYPE
						+ " = ? and " + IDBConstants.CODE + " = ?",
				new String[] { String.valueOf(map.get("sn")),
						String.valueOf(map.get("errType")),
						String.valueOf(map.get("code")) }, null, null,
				IDBConstants.ID + " asc");
		if (cur.moveToFirst()) {
			if (cur.getCount() > 0) {
				isContain = true;
			} else {
				isContain = false;
			}
		}
		cur.close();
		return isContain;
	}

	/**
	 * 
	 * 远红外接口更新表
	 */
	public void updateDbReMsg(List<InfrareMsgInfo> infos, Handler mNotifyHandler) {
		// Infrared messages are matched on sn and errType only, so a newer message with the same
		// raw code string replaces the earlier row.
		for (InfrareMsgInfo infrareMsgInfo : infos) {

			// Each message has its own try, so one bad entry does not stop the rest of the list.
			try {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("message_id", infrareMsgInfo.id);
				map.put("msgtype", infrareMsgInfo.msgtype);
				map.put("time", infrareMsgInfo.updatetime);

				map.put("sn", infrareMsgInfo.sn);

				if (infrareMsgInfo.code != null) {
				map.put("errType", infrareMsgInfo.code);
				}

				// The ac0x or 0x prefix is removed before hex parsing: ac0x1A gives 1A, stored as
				// code 26. A null code leaves temp empty, so parseInt throws and that message is
				// not saved.
				String temp = "";
				if (infrareMsgInfo.code != null) {
					if (infrareMsgInfo.code.contains("ac")) {
						temp = infrareMsgInfo.code.replace("ac0x", "");
					} else {
						temp = infrareMsgInfo.code.replace("0x", "");
					}
				}
				map.put("code", Integer.parseInt(temp, 16));

				// A null msgtype throws here and skips the message. Other message types, and a
				// filter reminder whose value is not 0, 1 or 2, are still saved, but with no title
				// or info.
				if (infrareMsgInfo.msgtype.equals("rechildenprotect")) {
					map.put("title",
							mContext.getString(R.string.smartcontrol_child_project));
					map.put("info", mContext.getString(R.string.baby_cheated));
				} else if (infrareMsgInfo.msgtype.equals("reautoairfresh")) {
					map.put("title", mContext.getString(R.string.air_fresh_remind));
					map.put("info",
							mContext.getString(R.string.air_fresh_auto_open));
				} else if (infrareMsgInfo.msgtype.equals("restrainer")) {
					if (infrareMsgInfo.value.equals("1")) {
						map.put("title", mContext.getString(R.string.filter_remind));
						map.put("info",
								mContext.getString(R.string.air_dusty_and_clean));
					} else if (infrareMsgInfo.value.equals("2")) {
						map.put("title", mContext.getString(R.string.filter_remind));
						map.put("info",
								mContext.getString(R.string.air_dusty_and_clean2));
					} else if (infrareMsgInfo.value.equals("0")) {
						map.put("title", mContext.getString(R.string.filter_remind));
						map.put("info",
								mContext.getString(R.string.air_dusty_and_clean3));
					}
				}

				// Same drawable ids as fault messages, stored as their decimal text.
				map.put("img1", R.drawable.call_selector);
				map.put("img3", R.drawable.delete_message_selector);

				saveReMsg(map);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Sent once after the list, whatever was saved; the Handler must not be null.
		mNotifyHandler.sendEmptyMessage(103);
	}

	// 把远红外消息保存在中央空调表里
	private void saveReMsg(Map<String, Object> map) {
		// Values are built as in saveFaultMsg, but the match key leaves out code, so one row is
		// kept for each sn and raw code string.
		ContentValues cv = new ContentValues();
		if (map.get("message_id") != null) {
			cv.put(IDBConstants.ID, map.get("message_id").toString());
		}
		if (map.get("title") != null) {
			cv.put(IDBConstants.TITLE, map.get("title").toString());
		}
		if (map.get("sn") != null) {
			cv.put(IDBConstants.SN, map.get("sn").toString());
		}
		if (map.get("info") != null) {
			cv.put(IDBConstants.INFO, map.get("info").toString());
		}
		if (map.get("img1") != null) {
			cv.put(IDBConstants.IMAGE1, map.get("img1").toString());
		}
		if (map.get("img3") != null) {
			cv.put(IDBConstants.IMAGE3, map.get("img3").toString());
		}
		if (map.get("code") != null) {
			cv.put(IDBConstants.CODE, map.get("code").toString());
		}
		if (map.get("errType") != null) {
			cv.put(IDBConstants.ERRTYPE, map.get("errType").toString());
		}
		if (map.get("time") != null) {
			cv.put(IDBConstants.time, map.get("time").toString());
		}
		if (!isReMsgTypeExists(map)) {
			db.insert(IDBConstants.CHIQ_AC_TABLENAME, null, cv);
		} else {
			long rows = db.update(
					IDBConstants.CHIQ_AC_TABLENAME,
					cv,
					IDBConstants.SN + " = ? and "
							+ IDBConstants.ERRTYPE + " = ?",// 更新的where
					new String[] { String.valueOf(map.get("sn")),
							String.valueOf(map.get("errType")) });
		}
	}

	// sn和errortype相同时，就认为是更新消息列表
	private boolean isReMsgTypeExists(Map<String, Object> map) {
		// Code plays no part in this check; any row with the same sn and errType counts as
		// existing.
		boolean isContain = false;
		if (db == null) {
			getWritable();
		}
		Cursor cur = db.query(
				IDBConstants.CHIQ_AC_TABLENAME,
				null,
				IDBConstants.SN + " = ? and " + IDBConstants.ERRTYPE
						+ " = ? ",
				new String[] { String.valueOf(map.get("sn")),
						String.valueOf(map.get("errType")) }, null, null,
				IDBConstants.ID + " asc");
		if (cur.moveToFirst()) {
			if (cur.getCount() > 0) {
				isContain = true;
			} else {
				isContain = false;
			}
		}
		cur.close();
		return isContain;
	}

	/**
	 * Deletes every row whose message id column equals id; the autoincrement _id key is not
	 * involved.
	 */
	public void deleteMsg(String id) {
		if (db == null) {
			getWritable();
		}
		final String DELETE_DATA = "DELETE FROM " + IDBConstants.CHIQ_AC_TABLENAME
				+ " WHERE id=?";
		db.execSQL(DELETE_DATA, new Object[] { id });

	}
}
