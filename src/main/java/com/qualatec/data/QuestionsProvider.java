/*
 * Stores each user's favorited questions in the local question_favorited SQLite table and reads
 * them back a page at a time. Every instance shares one static writable database that the first
 * constructor call opens through FavoriteDBHelper. insert skips a question already favorited by
 * the same user, so a (question_id, user_id) pair is stored at most once through this path. Pages
 * are ordered newest first by collect_date, and getPageTotal derives the page count from
 * getRowsTotal.
 */
package com.qualatec.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.qualatec.po.QuestionsColumn;

public class QuestionsProvider {
	public static final String TABLE_NAME = "question_favorited";
	/**
	 * Static, so it is opened only on the first construction; contexts passed to later
	 * constructors are only used when db is still null.
	 */
	private static SQLiteDatabase db = null;

	public QuestionsProvider(Context ctx) {
		if (db == null) {
			Log.v("QuestionsProvider", "ctx=" + ctx.toString());
			FavoriteDBHelper dbHelper = FavoriteDBHelper.getInstance(ctx);
			db = dbHelper.getWritableDatabase();
		}
	}

	/**
	 * 插入数据
	 * */
	public long insert(QuestionsColumn question) {
		System.out.println("question insert!");
		long rowId = 0;
		ContentValues values = new ContentValues();
		values.put("question_id", question.getQuestionID());
		values.put("user_id", question.getUserID());
		values.put("question", question.getQuestion());
		values.put("ask_user", question.getAskUser());
		values.put("ask_time", question.getAskTime());
		// The current time in milliseconds; queryFavorited sorts on it to list the newest
		// favorites first.
		values.put("collect_date", System.currentTimeMillis());

		// An existing favorite is not inserted again, and insert then returns 0;
		// SQLiteDatabase.insert itself returns -1 on error.
		if (!isFavorited(question.getQuestionID(), question.getUserID())) {
			rowId = db.insert(TABLE_NAME, null, values);
		}

		return rowId;
	}

	/**
	 * 判断是否收藏
	 */
	public boolean isFavorited(String questionId, String userId) {
		String[] projection = { "question_id" };
		String selection = "question_id = ? AND user_id = ?";
		String[] selectionArgs = { questionId, userId };
		Cursor cursor = db.query(TABLE_NAME, projection, selection,
				selectionArgs, null, null, null);
		int count = cursor.getCount();
		cursor.close();
		if (count != 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 删除收藏
	 */
	public int delFavorited(String questionId, String userId) {
		String whereClause = "question_id = ? AND user_id = ?";
		String[] whereArgs = { questionId, userId };
		// Returns the number of rows removed, which is 0 when the pair was not favorited.
		return db.delete(TABLE_NAME, whereClause, whereArgs);
	}

	/**
	 * 获取用户收藏的问题
	 */
	public Cursor queryFavorited(String userId, int page, int pageSize) {
		// Builds SQLite's "offset,count" limit with a zero-based page: page 2 and pageSize 10 give
		// "20,10", which is rows 21 to 30.
		String limit = new StringBuilder(String.valueOf(page * pageSize))
				.append(",").append(pageSize).toString();
		String orderBy = "collect_date DESC";
		String selection = "user_id = ?";
		String[] selectionArgs = { userId };
		return db.query(TABLE_NAME, null, selection, selectionArgs, null, null,
				orderBy, limit);
	}

	/**
	 * 获取用户问题收藏的总页数
	 */
	public int getPageTotal(String userId, int rowPerPage) {
		int rowsTotal = getRowsTotal(userId);
		if (rowsTotal == 0) {
			return 0;
		} else if (rowsTotal % rowPerPage == 0) {
			return rowsTotal / rowPerPage;
		} else {
			return rowsTotal / rowPerPage + 1;
		}
	}

	/**
	 * 获取用户问题收藏的总行数
	 */
	public int getRowsTotal(String userId) {
		String selection = "user_id = ?";
		String[] selectionArgs = { userId };
		// Counts the matching rows through the cursor's getCount and closes the cursor before
		// returning.
		Cursor mCursor = db.query(TABLE_NAME, null, selection, selectionArgs,
				null, null, null);
		if (mCursor != null) {
			int iCount = mCursor.getCount();
			mCursor.close();
			return iCount;
		}
		return 0;
	}
}
