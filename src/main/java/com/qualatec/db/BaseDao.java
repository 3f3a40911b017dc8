package com.qualatec.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

/**
 * Base of the DAOs on mune.db. Each instance holds its own connection; close() releases it and
 * reOpen() opens it again. The database is created and upgraded from the schema files under
 * assets/&lt;Configuration.DBSchemaPath&gt;: the file &lt;n&gt;.sql holds the statements of version n,
 * separated by Configuration.SemicolonSeparator.
 */
public class BaseDao<T> {
	private static final String TAG = "BaseDao";
	private Context context;
	private DBHelper helper;
	private SQLiteDatabase db;

	public BaseDao(Context context) {
		this.context = context;
		open();
	}

	private void open() {
		helper = new DBHelper(context);
		// Serialized so that two DAOs opened at once never both create the tables.
		synchronized (BaseDao.class) {
			db = helper.getWritableDatabase();
		}
	}

	public void reOpen() {
		if (db == null || !db.isOpen()) {
			open();
		}
	}

	public void close() {
		if (helper != null) {
			helper.close();
		}
	}

	public Cursor rawQuery(String sql, String[] selectionArgs) {
		return db.rawQuery(sql, selectionArgs);
	}

	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs) {
		return db.query(table, columns, selection, selectionArgs, null, null, null);
	}

	public long insert(String table, ContentValues values) {
		return db.insert(table, null, values);
	}

	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		return db.update(table, values, whereClause, whereArgs);
	}

	public int delete(String table, String whereClause, String[] whereArgs) {
		return db.delete(table, whereClause, whereArgs);
	}

	public void execute(String sql) {
		db.execSQL(sql);
	}

	public void beginTransaction() {
		db.beginTransaction();
	}

	public void commit() {
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**
	 * Ends an open transaction without marking it successful, so its changes are undone.
	 */
	public void rollback() {
		if (db.inTransaction()) {
			db.endTransaction();
		}
	}

	private class DBHelper extends SQLiteOpenHelper {

		public DBHelper(Context context) {
			super(context, Configuration.DatabaseFile, null, Configuration.DatabaseVersion);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			executeSchema(db, 0, Configuration.DatabaseVersion);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Configuration.oldVersion = oldVersion;
			executeSchema(db, oldVersion, newVersion);
		}

		/**
		 * Runs the schema files of the versions after fromVersion up to toVersion in order. A
		 * version without a file changes nothing.
		 */
		private void executeSchema(SQLiteDatabase db, int fromVersion, int toVersion) {
			try {
				List<String> files = Arrays.asList(context.getAssets().list(Configuration.DBSchemaPath));
				for (int version = fromVersion + 1; version <= toVersion; version++) {
					String name = version + ".sql";
					if (!files.contains(name)) {
						continue;
					}
					String schema = readAsset(Configuration.DBSchemaPath + "/" + name);
					for (String sql : schema.split(Configuration.SemicolonSeparator)) {
						if (sql.trim().length() > 0) {
							db.execSQL(sql);
						}
					}
				}
			} catch (IOException e) {
				Log.e(TAG, "读取数据库脚本异常：" + e.getMessage());
				throw new RuntimeException(e);
			}
		}

		private String readAsset(String path) throws IOException {
			InputStream in = context.getAssets().open(path);
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				return out.toString("UTF-8");
			} finally {
				in.close();
			}
		}
	}
}
