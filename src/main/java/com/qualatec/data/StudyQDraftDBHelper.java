/*
 * Opens the study_question.db SQLite file and, on first use, creates a question_draft table with
 * an autoincrement id, grade, course, question image, question text and collect date. getInstance
 * hands out one shared helper under a class lock, and a version change drops the table and
 * rebuilds it empty.
 */
package com.qualatec.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class StudyQDraftDBHelper extends SQLiteOpenHelper {
	public static final String DATABASE_NAME = "study_question.db";
	public static final int DATABASE_VERSION = 1;
	public static final String TABLE_NAME_DRAFT = "question_draft";
	private static StudyQDraftDBHelper mInstance = null;
	private static final String DATABASE_CREATE_DRAFT  = 
		"CREATE TABLE " + TABLE_NAME_DRAFT
		+ " ("
		+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
		+ "grade TEXT," 
		+ "course TEXT,"
		+ "question_img TEXT," 
		+ "question TEXT,"
		+ "collect_date LONG"		
		+ ");";
	
	public static synchronized StudyQDraftDBHelper getInstance(Context context) {
	    if( mInstance == null )
	    {
	    	mInstance = new StudyQDraftDBHelper(context);
	    }
	    return mInstance;
	}
	
	
	public StudyQDraftDBHelper(Context _context) {
		super(_context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.i("StudyQDraftDBHelper","create table "+DATABASE_CREATE_DRAFT);
		db.execSQL(DATABASE_CREATE_DRAFT);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drafts stored under the old version are lost here; no rows are carried over.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_DRAFT);
		onCreate(db);
	}
}
