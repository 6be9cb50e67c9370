/*
 * Puts a JSON and bitmap layer over DBManager. Objects are serialized with fastjson into the
 * object table and parsed back into a requested class, and bitmaps are stored as JPEG bytes in the
 * bitmap table. Every method takes the context from CHInit and does nothing, or returns null,
 * until setContext has run. All the public methods are synchronized on the class, which keeps each
 * DBManager lookup together with the read of the value it stored.
 */
package com.syvovio.ipp.chuser.store;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alibaba.fastjson.JSON;
import com.syvovio.ipp.chuser.init.CHInit;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/*** 对DBManager的封装 **/
public class StoreUtil {

	public synchronized static void putObject(String field, Class<?> className, Object value) {

		Context context = CHInit.getInstance().getContext();

		if (context == null) {
			return;
		}

		if (value == null) {
			return;
		}

		// The whole object is written as one JSON string under field, so an existing row is
		// overwritten rather than merged.
		String objString = JSON.toJSONString(value);
		DBManager dbManager = DBManager.getInstance(context);

		// The table is created on the first write, because the database helper creates no tables.
		dbManager.createTableIfNotExist(Constant.TABLENAME_OBJECT);
		dbManager.storeOrUpdateObject(field, objString, Constant.TABLENAME_OBJECT);
	}

	public synchronized static Object getObject(String field, Class<?> className) {
		Context context = CHInit.getInstance().getContext();

		if (context == null) {
			return null;
		}

		Object object = null;
		DBManager dbManager = DBManager.getInstance(context);

		// Checking for the table first avoids querying a table that has never been written.
		if (dbManager.isTableExist(Constant.TABLENAME_OBJECT)) {
			if (dbManager.isObjectExist(field, Constant.TABLENAME_OBJECT, 0)) {
				String objString = dbManager.getObject();
				if (objString != null) {
					// className decides which type fastjson builds from the stored JSON.
					object = JSON.parseObject(objString, className);
				}
			}
		}

		return object;
	}

	/*删除缓存的对象数据*/
	public synchronized static void delObject(String key) {
		Context context = CHInit.getInstance().getContext();
		if (context == null) {
			return;
		}

		DBManager dbManager = DBManager.getInstance(context);

		dbManager.delete(key, Constant.TABLENAME_OBJECT);
	}

	/*删除缓存的图片数据*/
	public synchronized static void delBitmap(String key) {
		Context context = CHInit.getInstance().getContext();

		if (context == null) {
			return;
		}

		DBManager dbManager = DBManager.getInstance(context);

		dbManager.delete(key, Constant.TABLENAME_BITMAP);
	}

	public synchronized static void putBitmap(String field, Bitmap value) {
		Context context = CHInit.getInstance().getContext();

		if (context == null) {
			return;
		}

		// value must not be null, since bitmapToByteArray calls compress on it.
		byte bitmap[] = StoreUtil.bitmapToByteArray(value);

		DBManager dbManager = DBManager.getInstance(context);
		dbManager.createTableIfNotExist(Constant.TABLENAME_BITMAP);
		dbManager.storeOrUpdateBitmap(field, bitmap, Constant.TABLENAME_BITMAP);
	}

	/*
	* 读取缓存的图片，不存在时返回null
	*/
	public synchronized static Bitmap getBitmap(String field) {
		Context context = CHInit.getInstance().getContext();

		if (context == null) {
			return null;
		}

		Bitmap bitMap = null;

		DBManager dbManager = DBManager.getInstance(context);

		if (dbManager.isTableExist(Constant.TABLENAME_BITMAP)) {
			// Type 1 makes DBManager read the value as a blob into the field that getBitmap
			// returns.
			if (dbManager.isObjectExist(field, Constant.TABLENAME_BITMAP, 1)) {
				byte icon[] = dbManager.getBitmap();
				// Null when the stored bytes cannot be decoded as an image.
				bitMap = StoreUtil.byteArrayToBitmap(icon);
			}
		}
		return bitMap;
	}

	private static Bitmap byteArrayToBitmap(byte[] data) {
		return (data != null) ? BitmapFactory.decodeByteArray(data, 0, data.length) : null;
	}

	private static byte[] bitmapToByteArray(Bitmap bitmap) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// Encodes as JPEG at quality 100, so the stored image carries no transparency.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		try {
			bos.flush();
			bos.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}

		return bos.toByteArray();
	}
}
