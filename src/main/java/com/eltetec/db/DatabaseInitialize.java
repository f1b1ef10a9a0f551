/*
 * Defines the database name and version, the provider authority, and for each table its content
 * URI, MIME types, column names with SQL types, and the CREATE TABLE statement built from them.
 * DatabaseHelper runs the statements, DatabaseProvider matches URIs against the table names, and
 * DbHelper uses the column names in its selections.
 */
package com.eltetec.db;

import android.net.Uri;
import android.provider.BaseColumns;

public final class DatabaseInitialize {

	public static final String AUTHORITY = "com.eltetec";
	/**
	 * Base URI for the authority; each table URI appends the table name to the same prefix.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);
	
	/**
	 * Passed to SQLiteOpenHelper; raising it makes DatabaseHelper.onUpgrade run on an existing
	 * database instead of onCreate.
	 */
	static final int DATABASE_VERSION = 1;
	static final String DATABASE_NAME = "eltetec.db";
	
	/**
	 * Each column name is paired with a _TYPE constant holding its SQL type, and CREATE_STATEMENT
	 * joins the two with a space, so a new column needs both constants and a clause there.
	 */
	public static class PriMessageColumns {
		
		public static final String MESSAGEID = "messageID"; // 消息ID
		static final String MESSAGEID_TYPE = "TEXT";
		
		public static final String TITLE = "title"; //消息的标题
		static final String TITLE_TYPE = "TEXT";
		
		public static final String MESSAGE = "message"; //消息的内容
		static final String MESSAGE_TYPE = "TEXT";

		public static final String SENDERID = "senderID"; // 发送者Id
		static final String SENDERID_TYPE = "TEXT";
		
		public static final String OBJTYPE = "objType";// 此消息类型
		static final String OBJTYPE_TYPE = "INTEGER";
		
		public static final String OBJID = "objID";// 此消息项目ID
		static final String OBJID_TYPE = "TEXT";

		public static final String USERID = "userID";// 其中一方UserID
		static final String USERID_TYPE = "TEXT";
		
		public static final String READSTATUS = "readStatus"; //阅读状态
		static final String READSTATUS_TYPE = "INTEGER";
		
		/**
		 * Declared TEXT, yet DbHelper writes epoch milliseconds as a long; with TEXT affinity
		 * SQLite stores the number as text, and the same holds for CREATETIME.
		 */
		public static final String READTIME = "readTime"; //阅读时间
		static final String READTIME_TYPE = "TEXT";
		
		public static final String CREATETIME = "createTime"; //创建/发表时间、发消息时间
		static final String CREATETIME_TYPE = "TEXT";
		
		public static final String NICKNAME = "nickName"; // 发送方的昵称
		static final String NICKNAME_TYPE = "TEXT";
		
		public static final String UID = "uid"; // 登录者的ID
		static final String UID_TYPE = "TEXT";
		
		public static final String ISBEG = "isbeg";
		static final String ISBEG_TYPE = "INTEGER";
		
		/**
		 * SQL type for the _id column that BaseColumns supplies to the table class; AUTOINCREMENT
		 * keeps row ids rising, which DbHelper's MAX(_id) lookup relies on.
		 */
		static final String _ID_TYPE = "INTEGER PRIMARY KEY AUTOINCREMENT";

	}
	/**
	 * Combines the column constants with BaseColumns._ID, whose value is "_id".
	 */
	public static final class PriMessage extends PriMessageColumns implements BaseColumns {

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.eltetec.primessage";
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.eltetec.primessage";
		
		static final String TABLE = "PRIMESSAGE";
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE);

		/**
		 * Produces CREATE TABLE PRIMESSAGE( _id INTEGER PRIMARY KEY AUTOINCREMENT, messageID TEXT
		 * , title TEXT , ... isbeg INTEGER); the last column has no trailing comma.
		 */
		static final String CREATE_STATEMENT = "CREATE TABLE " + TABLE + "( "
				+ _ID + " " + _ID_TYPE + ", "
				+ MESSAGEID + " " + MESSAGEID_TYPE + " , "
				+ TITLE + " " + TITLE_TYPE + " , "
				+ MESSAGE + " " + MESSAGE_TYPE + " , "
				+ SENDERID + " " + SENDERID_TYPE + " , "
				+ OBJTYPE + " " + OBJTYPE_TYPE + " , "
				+ OBJID + " " + OBJID_TYPE + " , "
				+ USERID + " " + USERID_TYPE + " , "
				+ READSTATUS + " " + READSTATUS_TYPE + " , "
				+ READTIME + " " + READTIME_TYPE + " , "
				+ CREATETIME + " " + CREATETIME_TYPE + " , "
				+ NICKNAME + " " + NICKNAME_TYPE + " , "
				+ UID + " " + UID_TYPE + " , "
				+ ISBEG + " " + ISBEG_TYPE
				+ ");";
	}
	
	public static class FilterColumns {
		
		public static final String UID = "uid";
		static final String UID_TYPE = "TEXT";
		
		public static final String FILTER = "filter";
		static final String FILTER_TYPE = "INTEGER";
		
		public static final String SEX = "sex";
		static final String SEX_TYPE = "INTEGER";
		
		public static final String USERTYPE = "usertype";
		/**
		 * The type constant for USERTYPE is named UTYPE_TYPE, and CREATE_STATEMENT refers to it by
		 * that name.
		 */
		static final String UTYPE_TYPE = "INTEGER";
		
		public static final String RANGE = "range";
		static final String RANGE_TYPE = "INTEGER";
		
		static final String _ID_TYPE = "INTEGER PRIMARY KEY AUTOINCREMENT";
		
	}
	public static final class Filter extends FilterColumns implements BaseColumns {

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.eltetec.filter";
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.eltetec.filter";
	
		static final String TABLE = "FILTER";
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE);

		/**
		 * Produces CREATE TABLE FILTER( _id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT , filter
		 * INTEGER , sex INTEGER , usertype INTEGER , range INTEGER);
		 */
		static final String CREATE_STATEMENT = "CREATE TABLE " + TABLE + "( "
					+ _ID + " " + _ID_TYPE + ", "
					+ UID + " " + UID_TYPE + " , "
					+ FILTER + " " + FILTER_TYPE + " , "
					+ SEX + " " + SEX_TYPE + " , "
					+ USERTYPE + " " + UTYPE_TYPE + " , "
					+ RANGE + " " + RANGE_TYPE
					+ ");";
	}
}
