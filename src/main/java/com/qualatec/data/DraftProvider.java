/*
 * Saves, edits, lists and counts question drafts in the question_draft table of the database that
 * StudyQDraftDBHelper opens. As in the article provider, the first constructor call opens a static
 * writable database that later instances reuse. insert and update write the same four fields and
 * reset collect_date to now, so an edited draft moves to the front of query's newest-first pages.
 * queryById copies one row into a DraftColumn, and getTotalRows counts every draft.
 */
package com.qualatec.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.qualatec.po.DraftColumn;
import com.qualatec.util.TimeUtil;

public class DraftProvider {
	/**
	 * Must match the table that StudyQDraftDBHelper creates, because every query here uses this
	 * name.
	 */
	public static final String TABLE_NAME = "question_draft";
	private static SQLiteDatabase db = null;
	
	public DraftProvider(Context ctx) {
		if(db == null){
			Log.v("DraftProvider", "ctx=" + ctx.toString());
			StudyQDraftDBHelper dbHelper = StudyQDraftDBHelper.getInstance(ctx);
			db = dbHelper.getWritableDatabase();
		}
	}
	
	public long insert(DraftColumn draft){
		System.out.println("draft insert!");
		ContentValues v = new ContentValues();
		v.put("grade", draft.getGrade());
		v.put("course", draft.getCourse());
		v.put("question_img", draft.getQuestionImg());
		v.put("question", draft.getQuestion());
		v.put("collect_date", TimeUtil.getNowTimestamp());
		// Nothing checks for duplicates, so each call adds a row and returns its id, or -1 if
		// SQLite reports an error.
		return db.insert(TABLE_NAME, null, v);
	}
	
	public int delete(String id){
		String whereClause = "id = ?";
		String[] whereArgs = {id};
		// Returns the number of rows deleted, which is 0 for an unknown id.
		return db.delete(TABLE_NAME, whereClause, whereArgs);
	}
	
	public int update(int id, DraftColumn draft){
		System.out.println("draft update!");
		String whereClause = "id = ?";
		// The int id is turned into text because the where arguments are strings.
		String[] whereArgs = {Integer.toString(id)};
		ContentValues v = new ContentValues();
		v.put("grade", draft.getGrade());
		v.put("course", draft.getCourse());
		v.put("question_img", draft.getQuestionImg());
		v.put("question", draft.getQuestion());
		// Refreshing the date changes the draft's place in query ordering.
		v.put("collect_date", TimeUtil.getNowTimestamp());
		return db.update(TABLE_NAME, v, whereClause, whereArgs);
	}
	
	public DraftColumn queryById(String id){
		DraftColumn draftColumn = null;
		String selection = "id = ?";
		String[] selectionArgs = {id};
		Cursor cur = db.query(TABLE_NAME, 
				null, 
				selection, 
				selectionArgs, 
				null, null, null);
		// Gives null when no row matches; only grade, course, question_img and question are
		// copied, so id and collect_date are not set on the result.
		if(cur != null && cur.getCount() > 0){
			draftColumn = new DraftColumn();
			// The cursor starts before the first row, so it must move there before any column is
			// read.
			cur.moveToFirst();
			draftColumn.setGrade(cur.getString(cur.getColumnIndex("grade")));
			draftColumn.setCourse(cur.getString(cur.getColumnIndex("course")));
			draftColumn.setQuestionImg(cur.getString(cur.getColumnIndex("question_img")));
			draftColumn.setQuestion(cur.getString(cur.getColumnIndex("question")));
		}
		if(cur != null)
			cur.close();
		return draftColumn;
	}
	
	/**
	 * offset is the page size and page is zero-based: page 1 with offset 10 gives LIMIT "10,10",
	 * the 11th to 20th newest drafts. The caller must close the cursor.
	 */
	public Cursor query(int page, int offset){
		String offsetStr = new StringBuilder(String.valueOf(page*offset)).append(",").toString();
		String limitStr = new StringBuilder(String.valueOf(offset)).toString();
		String limit = new StringBuilder().append(offsetStr).append(limitStr).toString();
		String orderBy = "collect_date DESC" ;//日期最新的放前面
		return db.query(TABLE_NAME, 
						null, 
						null, 
						null, 
						null, null, orderBy, limit);
	}
	
	public int getTotalRows(){
		Cursor mCursor = db.query(TABLE_NAME, null, 
				null, null, null, null, null);
		int count = null != mCursor ? mCursor.getCount() : 0;
		if(mCursor != null)
			mCursor.close();
		return count;
	}
	
}
