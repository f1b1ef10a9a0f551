/*
 * Opens the local SQLite database through SQLiteOpenHelper, creates the message and filter tables
 * on first open, and performs the row inserts and deletes that DatabaseProvider delegates to it.
 * After most writes it calls notifyChange on the table content URI, or on that URI with the new
 * row id appended, so cursors registered by the provider can reload.
 */
package com.eltetec.db;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class DatabaseHelper extends SQLiteOpenHelper {
	
	private static final String TAG = "eltetec.DatabaseHelper";
	
	private Context mContext;

	/**
	 * Name and version come from DatabaseInitialize; the context is kept for its ContentResolver.
	 */
	public DatabaseHelper(Context context) {
		super(context,  DatabaseInitialize.DATABASE_NAME, null, DatabaseInitialize.DATABASE_VERSION);
		this.mContext = context;
	}

	/**
	 * Runs only when the database file does not yet exist, creating both tables from their
	 * CREATE_STATEMENT strings.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DatabaseInitialize.PriMessage.CREATE_STATEMENT);
		db.execSQL(DatabaseInitialize.Filter.CREATE_STATEMENT);
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
	int deletePriMessage(String where, String[] whereArgs) {
		int affected = getWritableDatabase().delete(DatabaseInitialize.PriMessage.TABLE,
				where, whereArgs);
		mContext.getContentResolver().notifyChange(DatabaseInitialize.PriMessage.CONTENT_URI, null);
		
		return affected;
	}

	long insertPriMessage(ContentValues values) {
		long rowId = getWritableDatabase().insert(DatabaseInitialize.PriMessage.TABLE, null, values);
		ContentResolver resolver = mContext.getContentResolver();
		Uri uri = ContentUris.withAppendedId(DatabaseInitialize.PriMessage.CONTENT_URI, rowId);
		resolver.notifyChange(uri, null);
		
		return rowId;
	}

	/**
	 * Unlike deletePriMessage, sends no change notification after deleting.
	 */
	int deleteFilter(String where, String[] whereArgs) {
		int affected = getWritableDatabase().delete(DatabaseInitialize.Filter.TABLE,
				where, whereArgs);
		
		return affected;
	}
	
	long insertFilter(ContentValues values) {
		long rowId = getWritableDatabase().insert(DatabaseInitialize.Filter.TABLE, null, values);
		ContentResolver resolver = mContext.getContentResolver();
		Uri uri = ContentUris.withAppendedId(DatabaseInitialize.Filter.CONTENT_URI, rowId);
		resolver.notifyChange(uri, null);
		
		return rowId;
	}
	
}
