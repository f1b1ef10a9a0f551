/*
 * Opens the city database in the app's database folder, copying it from the bundled china_city raw
 * resource the first time it is needed. openDateBase() must run before the database is used, and
 * closeDatabase() closes it and forgets it.
 */
package com.eltetec.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.eltetec.R;
import com.eltetec.utils.comm.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 类描述: 城市数据库。openDateBase() 在 DB_PATH/eltetec.db 不存在时把 res/raw/china_city 复制过去。
 * 表 T_City(code, cityName, spell, parentCode, TYPE, fspell): TYPE 1 为省, 2 为市, 3 为区, 市的
 * parentCode 是所属省的 code, 区的 parentCode 是所属市的 code, fspell 是拼音首字母。
 */
public class DbManager {

	private static final String TAG = "DbManager";

	private static final String DB_NAME = "eltetec.db";

	/** 数据库所在目录, 创建 DbManager 时取应用的 databases 目录 */
	public static String DB_PATH = "/data/data/com.eltetec/databases";

	private Context mContext;
	private SQLiteDatabase mDatabase;

	public DbManager(Context context) {
		mContext = context;
		// A static field overwritten by every new instance, so all instances and any static reader
		// see the path of the last context.
		DB_PATH = context.getDatabasePath(DB_NAME).getParent();
	}

	public void openDateBase() {
		mDatabase = openDateBase(DB_PATH + "/" + DB_NAME);
	}

	private SQLiteDatabase openDateBase(String dbFile) {
		File file = new File(dbFile);
		// The copy happens only when the file is missing; an existing file is opened as it is.
		if (!file.exists()) {
			file.getParentFile().mkdirs();
			try {
				InputStream in = mContext.getResources().openRawResource(R.raw.china_city);
				OutputStream out;
				try {
					out = new FileOutputStream(file);
				} catch (IOException e) {
					// Closes the input when the output file cannot be created, since the finally
					// below would not be reached.
					in.close();
					throw e;
				}
				try {
					byte[] buffer = new byte[8192];
					int len;
					while ((len = in.read(buffer)) > 0) {
						out.write(buffer, 0, len);
					}
				} finally {
					out.close();
					in.close();
				}
			} catch (IOException e) {
				Log.e(TAG, "copy china_city----" + e);
				// Removes a half-written copy so the next open copies again; mDatabase then stays
				// null.
				file.delete();
				return null;
			}
		}
		return SQLiteDatabase.openOrCreateDatabase(file, null);
	}

	/**
	 * Nulling the field makes later calls do nothing.
	 */
	public void closeDatabase() {
		if (mDatabase != null) {
			mDatabase.close();
			mDatabase = null;
		}
	}
}
