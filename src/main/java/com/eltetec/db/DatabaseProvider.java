/*
 * Exposes the PRIMESSAGE and FILTER tables as a ContentProvider under the com.eltetec authority.
 * Each call matches the URI with a static UriMatcher to pick a table; delete and insert then
 * delegate to DatabaseHelper, while query and update run SQL on the helper's writable database
 * themselves. Item URIs with a trailing id select the same table as collection URIs, and the id is
 * not added to the where clause. onCreate builds the helper, which the ContentProvider lifecycle
 * runs before the other methods.
 */
package com.eltetec.db;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

public class DatabaseProvider extends ContentProvider {
	
	private static final String TAG = "eltetec.DatabaseProvider";

	private DatabaseHelper mDbHelper;
	/**
	 * Shared by all instances and filled once in the static block; match returns NO_MATCH (-1) for
	 * unregistered paths.
	 */
	private static UriMatcher sURIMatcher;

	private static final int PRIMESSAGES = 1;
	private static final int PRIMESSAGE_ID = 2;
	private static final int FILTERS = 3;
	private static final int FILTER_ID = 4;

	static {
		sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		sURIMatcher.addURI(DatabaseInitialize.AUTHORITY,
						DatabaseInitialize.PriMessage.TABLE,
						PRIMESSAGES);
		sURIMatcher.addURI(DatabaseInitialize.AUTHORITY,
						DatabaseInitialize.PriMessage.TABLE + "_ID/#",
						PRIMESSAGE_ID);
		sURIMatcher.addURI(DatabaseInitialize.AUTHORITY,
				DatabaseInitialize.Filter.TABLE,
				FILTERS);
		sURIMatcher.addURI(DatabaseInitialize.AUTHORITY,
				DatabaseInitialize.Filter.TABLE + "_ID/#",
				FILTER_ID);
		sURIMatcher.addURI(DatabaseInitialize.AUTHORITY,
				DatabaseInitialize.PriMessage.TABLE + "/#",
				PRIMESSAGE_ID);
		sURIMatcher.addURI(DatabaseInitialize.AUTHORITY,
				DatabaseInitialize.Filter.TABLE + "/#",
				FILTER_ID);
	}

	/**
	 * Only the caller's where clause limits the rows; an unmatched URI deletes nothing and returns
	 * 0.
	 */
	@Override
	public int delete(Uri uri, String where, String[] selectionArgs) {
		// 检查传入Uri参数
		int affected = 0;

		switch (sURIMatcher.match(uri)) {
		case PRIMESSAGES:
		case PRIMESSAGE_ID:
			affected = mDbHelper.deletePriMessage(where, selectionArgs);
			break;
		case FILTERS:
		case FILTER_ID:
			affected = mDbHelper.deleteFilter(where, selectionArgs);
			break;

		default:
			break;
		}
		return affected;
	}

	/**
	 * Returns null for every URI; the CONTENT_TYPE constants are not consulted here.
	 */
	@Override
	public String getType(Uri uri) {
		int match = sURIMatcher.match(uri);
		switch (match) {
		default:
			break;
		}
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// 检查传入Uri参数
		Uri result = null;
		long rowId = 0;
		switch (sURIMatcher.match(uri)) {
		case PRIMESSAGES:
			rowId = mDbHelper.insertPriMessage(values);
			result = ContentUris.withAppendedId(uri, rowId);
			break;
		case FILTERS:
			rowId = mDbHelper.insertFilter(values);
			result = ContentUris.withAppendedId(uri, rowId);
			break;
		default:
			Log.e(TAG, "Unable to match the insert URI: " + uri.toString());
			break;
		}
		return result;
	}

	/**
	 * Only constructs the helper; SQLiteOpenHelper opens or creates the database file on the first
	 * getWritableDatabase call.
	 */
	@Override
	public boolean onCreate() {
		if (mDbHelper == null) {
			Context context = getContext();
			mDbHelper = new DatabaseHelper(context);
		}
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] columns, String where, String[] selectionArgs,
			String sortOrder) {
		// 检查传入Uri参数
		String table = null;
		// DISTINCT drops duplicate result rows for the selected columns.
		boolean isDistinct = true;
		// filter is never assigned, so appendWhere below is skipped and an item id never narrows
		// the query.
		String filter = null;
		uri.getPathSegments();

		switch (sURIMatcher.match(uri)) {
		case PRIMESSAGES:
		case PRIMESSAGE_ID:
			table = DatabaseInitialize.PriMessage.TABLE;
			break;
		case FILTERS:
		case FILTER_ID:
			table = DatabaseInitialize.Filter.TABLE;
			break;
		default:
			Log.e(TAG, "Unable to come to an action in the query uri: " + uri.toString());
			return null;
		}

		SQLiteQueryBuilder qBuilder = new SQLiteQueryBuilder();
		qBuilder.setTables(table);
		qBuilder.setDistinct(isDistinct);
		if (filter != null)
			qBuilder.appendWhere(filter);

		Cursor cursor = null;
		SQLiteDatabase mDb = mDbHelper.getWritableDatabase();
		try {
			// Registering the request URI lets the cursor hear the helper's notifyChange calls on
			// the table URI and on its row-id descendants.
			cursor = qBuilder.query(mDb, columns, where, selectionArgs, null, null, sortOrder);
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
		} catch (Exception e) {
			System.out.println(e.getStackTrace().toString());
		}

		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where, String[] selectionArgs) {
		String table;
		int updates;
		Uri notifyUri = null;
		switch (sURIMatcher.match(uri)) {
		case PRIMESSAGES:
		case PRIMESSAGE_ID:
			table = DatabaseInitialize.PriMessage.TABLE;
			notifyUri = ContentUris.withAppendedId(DatabaseInitialize.PriMessage.CONTENT_URI, 0);
			break;
		case FILTERS:
		case FILTER_ID:
			table = DatabaseInitialize.Filter.TABLE;
			notifyUri = ContentUris.withAppendedId(DatabaseInitialize.Filter.CONTENT_URI, 0);
			break;

		default:
			Log.e(TAG, "Unable to come to an action in the query uri" + uri.toString());
			// -1 signals an unmatched URI, distinct from 0 rows updated.
			return -1;
		}

		SQLiteDatabase mDb = mDbHelper.getWritableDatabase();
		updates = mDb.update(table, values, where, selectionArgs);
		ContentResolver cr = getContext().getContentResolver();
		if (notifyUri != null) {
			cr.notifyChange(notifyUri, null);
		}

		return updates;
	}

}
