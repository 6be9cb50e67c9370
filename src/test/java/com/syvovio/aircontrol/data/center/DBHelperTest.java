package com.syvovio.aircontrol.data.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DBHelperTest {
	/**
	 * ACCityActivity calls createDataBase each time it opens and reads "select * from city" as
	 * (id, name, pinyin); it sections on the pinyin's first letter and filters on typed lower-case
	 * text, so the list must not grow on a second open and every pinyin must be lower-case letters.
	 */
	@Test
	public void cityTableIsBuiltOnceFromTheAsset() throws Exception {
		DBHelper helper = new DBHelper(RuntimeEnvironment.getApplication());
		helper.createDataBase();
		helper.getWritableDatabase().close();
		helper.createDataBase();
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from city", null);
		int rows = 0;
		boolean beijing = false;
		while (cursor.moveToNext()) {
			rows++;
			assertTrue(cursor.getString(2), cursor.getString(2).matches("[a-z]+"));
			beijing |= "北京".equals(cursor.getString(1)) && "beijing".equals(cursor.getString(2));
		}
		cursor.close();
		db.close();
		assertEquals(53, rows);
		assertTrue(beijing);
	}
}
