/*
 * Defines the SQLite file shared by the article provider and its four tables, and gives out one
 * helper for each process through getInstance. onCreate runs the four CREATE TABLE statements when
 * the database file is first created. onUpgrade drops all four tables and rebuilds them, whatever
 * the old version was. Raising DATABASE_VERSION therefore erases stored favorites, channel
 * versions and start pictures.
 */
package com.qualatec.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class FavoriteDBHelper extends SQLiteOpenHelper {	
	public static final String DATABASE_NAME = "goodparent.db";
	/**
	 * Built lazily by getInstance and kept for the life of the process.
	 */
	private static FavoriteDBHelper mInstance = null;
	/**
	 * Changing this number makes SQLiteOpenHelper run onUpgrade on existing databases, which
	 * clears every table.
	 */
	public static final int DATABASE_VERSION = 3;

	public static final String TABLE_NAME_ARTICLE = "article_favorited";	//表名
	public static final String TABLE_NAME_QUESTION = "question_favorited";	//表名
	public static final String TABLE_CHANNEL_VERSION = "channel_version";	//表名
	public static final String TABLE_START_PIC = "start_pic";	//表名
	
	/**
	 * ArticleProvider.insert never sets the type column, so it stays null in the rows that insert
	 * adds.
	 */
	private static final String DATABASE_CREATE_ARTICLE = 
			"CREATE TABLE " +
			TABLE_NAME_ARTICLE +
			" (" +
			"id INTEGER PRIMARY KEY AUTOINCREMENT," +	//property to increment the id
			"news_id TEXT," +
			"user_id TEXT," +
			"news_title TEXT," +
			"news_time TEXT," +
			"news_content TEXT," +
			"news_source_from TEXT," +
			"collect_date LONG," +
			"type TEXT" +
			");";
	private static final String DATABASE_CREATE_QUESTION = 
			"CREATE TABLE " +
			TABLE_NAME_QUESTION +
			" (" +
			"id INTEGER PRIMARY KEY AUTOINCREMENT," +	//property to increment the id
			"question_id TEXT," +
			"user_id TEXT," +
			"question TEXT," +
			"ask_user TEXT," +
			"ask_time TEXT," +
			"collect_date LONG," +
			"type TEXT" +
			");";
	private static final String DATABASE_CREATE_CV = 
			"CREATE TABLE " +
			TABLE_CHANNEL_VERSION +
			" (" +
			"id INTEGER PRIMARY KEY AUTOINCREMENT," +	//property to increment the id
			"version INTEGER" +
			");";
	/**
	 * Without AUTOINCREMENT, this id is an alias for SQLite's rowid, so the ids of deleted rows
	 * may be handed out again.
	 */
	private static final String DATABASE_CREATE_SP = 
			"CREATE TABLE " +
			TABLE_START_PIC +
			" (" +
			"id INTEGER PRIMARY KEY," +
			"status TEXT," +
			"path TEXT," +
			"sort TEXT," +
			"channel TEXT," +
			"title TEXT," +
			"content TEXT," +
			"source TEXT," +
			"uptime LONG" +
			");";

	/**
	 * Being synchronized stops two threads from building separate helpers on the first call; the
	 * context of that first call is the one the helper keeps.
	 */
	public static synchronized FavoriteDBHelper getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new FavoriteDBHelper(context);
		}
		return mInstance;
	}

	public FavoriteDBHelper(Context _context) {
		super(_context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.i("ArticleDBHelper", "create table " + DATABASE_CREATE_SP);
		db.execSQL(DATABASE_CREATE_SP);
		Log.i("ArticleDBHelper", "create table " + DATABASE_CREATE_ARTICLE);
		db.execSQL(DATABASE_CREATE_ARTICLE);
		Log.i("ArticleDBHelper", "create table " + DATABASE_CREATE_QUESTION);
		db.execSQL(DATABASE_CREATE_QUESTION);
		Log.i("ArticleDBHelper", "create table " + DATABASE_CREATE_CV);
		db.execSQL(DATABASE_CREATE_CV);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Dropping with IF EXISTS lets the upgrade run even if a table was never created.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_START_PIC);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_ARTICLE);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_QUESTION);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CHANNEL_VERSION);
		// Rebuilds every table with the current schema, leaving all four empty.
		onCreate(db);
	}

}
