/*
 * Stores, checks, removes and pages through a user's favorited articles in the article table of
 * the database that FavoriteDBHelper opens. The first constructor call opens one writable database
 * into a static field that every instance then shares. insert consults isFavorited so that each
 * news_id and user_id pair is stored once, and delFavorited removes rows by the same pair.
 * queryFavorited returns one page of a user's rows, newest first, and getPageTotal derives the
 * number of pages from getRowsTotal.
 */
package com.qualatec.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.qualatec.po.ArticleColumn;

public class ArticleProvider {
	public static final String TABLE_NAME = FavoriteDBHelper.TABLE_NAME_ARTICLE;
	/**
	 * Shared by all instances and stays null until the first constructor runs; nothing in this
	 * class closes it.
	 */
	private static SQLiteDatabase db = null;
	
	public ArticleProvider(Context ctx) {
		// Only the first construction opens the database, so contexts passed to later instances
		// are not used.
		if(db == null){
			Log.v("ArticleProvider", "ctx=" + ctx.toString());
			FavoriteDBHelper dbHelper = FavoriteDBHelper.getInstance(ctx);
			db = dbHelper.getWritableDatabase();
		}
	}
	
	public long insert(ArticleColumn article){
		System.out.println("article insert!");
		long rowId = 0;
		ContentValues v = new ContentValues();
		v.put("news_id", article.getNewsID());
		v.put("user_id", article.getUserID());
		v.put("news_title", article.getNewsTitle());
		v.put("news_time", article.getNewsTime());
		v.put("news_content", article.getNewsContent());
		v.put("news_source_from", article.getNewsSourceFrom());
		// Stores the insert time in milliseconds, which queryFavorited sorts on.
		v.put("collect_date", System.currentTimeMillis());
		// When the pair is already stored, no row is written and 0 is returned; otherwise the
		// result is the new row id, or -1 if SQLite reports an error.
		if(!isFavorited(article.getNewsID(), article.getUserID()))
		{
			rowId = db.insert(TABLE_NAME, null, v);
		}
		return rowId;
	}
	
	public boolean isFavorited(String newsId,String userId){
		String[] fields = {"news_id"};
		String selection = "news_id = ? AND user_id = ?";
		String[] selectionArgs = {newsId, userId};
		Cursor cur = db.query(TABLE_NAME, fields, selection, selectionArgs, null, null, null);
		// Any count above zero counts as favorited, so rows that repeat a pair still give true.
		boolean favorited = cur.getCount() == 0 ? false : true;
		cur.close();
		return favorited;
	}
	
	public int delFavorited(String newsId,String userId){
		String whereClause = "news_id = ? AND user_id = ?";
		String[] whereArgs = {newsId, userId};
		// Returns the number of rows removed, which is 0 when the pair is absent and covers every
		// row that repeats the pair.
		return db.delete(TABLE_NAME, whereClause, whereArgs);
	}
	
	public Cursor queryFavorited(String userId, int page, int rowPerPage){
		// page is zero-based and rowPerPage is the page size. For example, page 2 with rowPerPage 10 gives
		// LIMIT "20,10", which skips 20 rows and returns 10. The caller must close the cursor.
		String start = new StringBuilder(String.valueOf(page*rowPerPage)).append(",").toString();
		String end = new StringBuilder(String.valueOf(rowPerPage)).toString();
		String limit = new StringBuilder().append(start).append(end).toString();
		String orderBy = "collect_date DESC" ;//日期最新的放前面
		String selection = "user_id = ?";
		String[] selectionArgs = {userId};
		// A null projection returns every column of the table.
		return db.query(TABLE_NAME, 
						null, 
						selection, 
						selectionArgs, 
						null, null, orderBy, limit);
	}
	
	/**
	 * This is ceiling division: 25 rows with rowPerPage 10 gives 3 pages, and 20 rows gives 2. With no
	 * rows it returns 0 without dividing. If rows exist and rowPerPage is 0, it throws
	 * ArithmeticException.
	 */
	public int getPageTotal(String userId, int rowPerPage){
		int pageTotal = 0;
		int rowsTotal = getRowsTotal(userId);
		if(rowsTotal != 0)
		{
			if(rowsTotal % rowPerPage == 0)
				pageTotal = rowsTotal/rowPerPage;
			else
				pageTotal = rowsTotal/rowPerPage + 1;
		}
		return pageTotal;
	}
	
	public int getRowsTotal(String userId){
		String selection = "user_id = ?";
		String[] selectionArgs = {userId};
		// Counts the user's rows by running the query and reading the cursor's row count.
		Cursor mCursor = db.query(TABLE_NAME, null, 
				selection, selectionArgs, 
				null, null, null);
		// A null cursor is treated as zero rows.
		int count = null != mCursor ? mCursor.getCount() : 0;
		if(mCursor != null)
			mCursor.close();
		return count;
	}
	
}
