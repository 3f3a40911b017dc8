/*
 * Stores start-screen picture records in the start_pic table through one SQLiteDatabase handle
 * shared by every instance and opened by the first constructor call. Rows move between status
 * "01", which setAllUnreleased writes to every row, and "02", which releaseStatus writes to one
 * row. AdvertActivity filters on "02". Reads go through query, which checkData also uses to
 * compare a row's stored uptime.
 */
package com.qualatec.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.qualatec.po.StartPicColumn;

public class StartPicProvider {
    /**
     * Static, so the Context given to the first constructor call picks the helper; later instances
     * reuse this handle and ignore their own Context.
     */
    private static SQLiteDatabase db = null;
	public static final String TABLE_NAME = "start_pic";
	
	public StartPicProvider(Context ctx) {
		if (db == null) {
			Log.v("StartPicProvider","ctx="+ctx.toString());
			FavoriteDBHelper dbHelper = FavoriteDBHelper.getInstance(ctx);
			db = dbHelper.getWritableDatabase();
		}
	}
	
	public long insert(StartPicColumn column) {
		System.out.println("start_pic insert!");
		ContentValues values = new ContentValues();
		values.put("id", column.getId());
		values.put("status", column.getStatus());
		values.put("path", column.getPath());
		values.put("sort", column.getSort());
		values.put("channel", column.getChannel());
		values.put("title", column.getTitle());
		values.put("content", column.getContent());
		values.put("source", column.getSource());
		values.put("uptime", column.getUptime());
		
		// Unlike update, this writes id explicitly; SQLiteDatabase returns the new row ID, or -1
		// on failure.
		return db.insert(TABLE_NAME, null, values);
	}
	
	public int delete(Integer pk) {
		return db.delete(TABLE_NAME, "id = ?",
				new String[] { Integer.toString(pk) });
	}

	public int update(int pk, StartPicColumn column) {
		System.out.println("start_pic update!");
		String where = "id = ?";
		String[] whereValue = { Integer.toString(pk) };
		ContentValues values = new ContentValues();
		values.put("status", column.getStatus());
		values.put("path", column.getPath());
		values.put("sort", column.getSort());
		values.put("channel", column.getChannel());
		values.put("title", column.getTitle());
		values.put("content", column.getContent());
		values.put("source", column.getSource());
		values.put("uptime", column.getUptime());
		
		return db.update(TABLE_NAME, values, where, whereValue);
	}
	
	public int releaseStatus(int pk) {
		String where = "id = ?";
		String[] whereValue = { Integer.toString(pk) };
		ContentValues values = new ContentValues();
		values.put("status", "02");
		return db.update(TABLE_NAME, values, where, whereValue);
	}
	
	public int setAllUnreleased() {
		ContentValues values = new ContentValues();
		values.put("status", "01");
		return db.update(TABLE_NAME, values, null, null);
	}
	
	public Cursor query(String where, String[] whereValue) {
		// SQLite "offset,count" limit: at most six rows from the first, sorted by sort ascending,
		// whatever where clause the caller passes.
		String limit = "0,6";
		String orderBy="sort ASC";
		return db.query(TABLE_NAME, null, where, whereValue, null, null, orderBy, limit);
	}
	
	/**
	 * Returns -1 when no row has this id, 1 when the given uptime is newer than the stored one,
	 * else 0; e.g. stored 100 and given 150 gives 1, given 100 gives 0.
	 */
	public int checkData(int pk, long uptime) {
		int result = -1;
		String where = "id = ?";
		String[] whereValue = { Integer.toString(pk) };
		Cursor c = query(where, whereValue);
		if (c!=null && c.getCount() > 0) {
			c.moveToFirst();
			int col = c.getColumnIndex("uptime");
			long updateTime = c.getLong(col);
			if (uptime>updateTime) {
				result = 1;
			} else {
				result = 0;
			}
		}
		if (c != null) {
			c.close();
		}
		return result;
	}
}
