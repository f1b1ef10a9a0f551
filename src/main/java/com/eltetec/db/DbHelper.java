/*
 * Wraps ContentResolver calls on the PRIMESSAGE content URI to cache chat messages per logged-in
 * uid: insertData writes MsgAcceptItem objects, three queries read them back for one conversation,
 * for a whole uid or for the latest message per sender, and two methods mark read status or delete
 * a conversation. All calls go through DatabaseProvider, so its change notifications reach
 * registered cursors. Every query uses the same from projection and turns each row into a new
 * MsgAcceptItem with the same column-to-setter mapping, converting the stored milliseconds back to
 * Date.
 */
package com.eltetec.db;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.eltetec.bean.MsgAcceptItem;

import java.util.ArrayList;
import java.util.Date;

public class DbHelper {
	/**
	 * Held for the lifetime of the instance; the singleton keeps the first context it is given.
	 */
	private Context context;
	private static DbHelper dbHelper_;

	/**
	 * Projection of all fourteen PRIMESSAGE columns, shared by every query here.
	 */
	String[] from = new String[] { DatabaseInitialize.PriMessage._ID,
			DatabaseInitialize.PriMessage.MESSAGEID,
			DatabaseInitialize.PriMessage.TITLE,
			DatabaseInitialize.PriMessage.MESSAGE,
			DatabaseInitialize.PriMessage.SENDERID,
			DatabaseInitialize.PriMessage.OBJTYPE,
			DatabaseInitialize.PriMessage.OBJID,
			DatabaseInitialize.PriMessage.USERID,
			DatabaseInitialize.PriMessage.READSTATUS,
			DatabaseInitialize.PriMessage.READTIME,
			DatabaseInitialize.PriMessage.CREATETIME,
			DatabaseInitialize.PriMessage.NICKNAME,
			DatabaseInitialize.PriMessage.UID,
			DatabaseInitialize.PriMessage.ISBEG };

	/**
	 * Creates the instance on the first call only, without locking; later calls return it and
	 * ignore their context. The public constructor allows separate instances as well.
	 */
	public static DbHelper instance(Context context) {
		if (dbHelper_ == null) {
			dbHelper_ = new DbHelper(context);
		}
		return dbHelper_;
	}

	public DbHelper(Context context) {
		this.context = context;
	}

	/**
	 * Sets readStatus to 0 on rows matching this uid, the item's sender and user ids, and its
	 * createTime in milliseconds as a string; a Date whose getTime() is 1700 becomes the argument
	 * "1700", which matches the text SQLite kept when insertData stored that long. The count is
	 * only logged.
	 */
	public void updataReadStatus(MsgAcceptItem msgItem, String uid) {
		ContentValues values = new ContentValues();
		values.put(DatabaseInitialize.PriMessage.READSTATUS, 0);

		long updatedRows = context.getContentResolver()
				.update(DatabaseInitialize.PriMessage.CONTENT_URI,
						values,
						DatabaseInitialize.PriMessage.UID
								+ "=? AND "
								+ DatabaseInitialize.PriMessage.SENDERID
								+ "=? AND "
								+ DatabaseInitialize.PriMessage.USERID
								+ "= "
								+ " ? "
								+ " AND "
								+ DatabaseInitialize.PriMessage.CREATETIME
								+ "=?",
						new String[] {
								String.valueOf(uid),
								String.valueOf(msgItem.getSendID()),
								String.valueOf(msgItem.getUserID()),
								String.valueOf(msgItem.getCreateTime()
										.getTime()) });

		Log.v("updataReadStatus", updatedRows + "");
	}

	/**
	 * Inserts one row per item, each as a separate provider call with its own notification; an
	 * empty list inserts nothing.
	 */
	public void insertData(ArrayList<MsgAcceptItem> msgItems, String uid) {

		for (MsgAcceptItem item : msgItems) {
			ContentValues values = new ContentValues();
			values.put(DatabaseInitialize.PriMessage.MESSAGEID,
					item.getMessageID());
			values.put(DatabaseInitialize.PriMessage.TITLE, item.getTitle());
			values.put(DatabaseInitialize.PriMessage.MESSAGE, item.getMessage());
			values.put(DatabaseInitialize.PriMessage.SENDERID, item.getSendID());
			values.put(DatabaseInitialize.PriMessage.OBJTYPE, item.getObjType());
			values.put(DatabaseInitialize.PriMessage.OBJID, item.getObjID());
			values.put(DatabaseInitialize.PriMessage.USERID, item.getUserID());
			values.put(DatabaseInitialize.PriMessage.READSTATUS,
					item.getReadStatus());
			// readTime receives the creation time too, so after a round trip both Date fields are
			// equal.
			values.put(DatabaseInitialize.PriMessage.READTIME, item
					.getCreateTime().getTime());
			values.put(DatabaseInitialize.PriMessage.CREATETIME, item
					.getCreateTime().getTime());
			values.put(DatabaseInitialize.PriMessage.NICKNAME,
					item.getNickName());
			values.put(DatabaseInitialize.PriMessage.UID, uid);
			// The boolean is stored as 1 or 0, and the readers map only 1 back to true.
			values.put(DatabaseInitialize.PriMessage.ISBEG,
					item.getShowTime() ? 1 : 0);

			Uri noteUri = context.getContentResolver().insert(
					DatabaseInitialize.PriMessage.CONTENT_URI, values);
			if (noteUri != null) {
				ContentUris.parseId(noteUri);
			}
		}

	}

	/**
	 * Binds the five arguments as uid=userId2 AND ((senderID=userId1 AND userID=userId2) OR
	 * (senderID=userId2 AND userID=userId1)), so userId2 is both the cache owner and one side of
	 * the conversation. With userId1 "7" and userId2 "3" it returns uid 3's messages from 7 to 3
	 * and from 3 to 7, in no declared order since sortOrder is null.
	 */
	public ArrayList<MsgAcceptItem> getCacheDataWithUserID(String userId1,
			String userId2) {
		ArrayList<MsgAcceptItem> datalist = new ArrayList<MsgAcceptItem>();
		Cursor primessage = context.getContentResolver().query(
				DatabaseInitialize.PriMessage.CONTENT_URI,
				from,
				DatabaseInitialize.PriMessage.UID + "=? " + " AND "
						+ " (( " + DatabaseInitialize.PriMessage.SENDERID
						+ "=? " + " AND " + DatabaseInitialize.PriMessage.USERID
						+ "=? ) " + " OR " + " ( "
						+ DatabaseInitialize.PriMessage.SENDERID + "=? "
						+ " AND " + DatabaseInitialize.PriMessage.USERID
						+ "=? ))",
				new String[] { String.valueOf(userId2), String.valueOf(userId1),
						String.valueOf(userId2), String.valueOf(userId2),
						String.valueOf(userId1) }, null);
		// A null cursor, returned when the provider query fails, or an empty one yields an empty
		// list.
		if (primessage != null && primessage.getCount() > 0) {
			while (primessage.moveToNext()) {
				MsgAcceptItem msgItem = new MsgAcceptItem();
				// These id columns are TEXT in the schema but are read back with getLong, relying
				// on SQLite to convert the stored digits.
				msgItem.setMessageID(primessage.getLong(primessage
						.getColumnIndex(DatabaseInitialize.PriMessage.MESSAGEID)));
				msgItem.setTitle(primessage.getString(primessage
						.getColumnIndex(DatabaseInitialize.PriMessage.TITLE)));
				msgItem.setMessage(primessage.getString(primessage
						.getColumnIndex(DatabaseInitialize.PriMessage.MESSAGE)));
				msgItem.setSendID(primessage.getLong(primessage
						.getColumnIndex(DatabaseInitialize.PriMessage.SENDERID)));
				msgItem.setObjType(primessage.getInt(primessage
						.getColumnIndex(DatabaseInitialize.PriMessage.OBJTYPE)));
				msgItem.setObjID(primessage.getLong(primessage
						.getColumnIndex(DatabaseInitialize.PriMessage.OBJID)));
				msgItem.setUserID(primessage.getLong(primessage
						.getColumnIndex(DatabaseInitialize.PriMessage.USERID)));
				msgItem.setReadStatus(primessage
						.getInt(primessage
								.getColumnIndex(DatabaseInitialize.PriMessage.READSTATUS)));
				// READTIME and CREATETIME hold epoch milliseconds, turned back into Date here.
				msgItem.setReadTime(new Date(
						primessage.getLong(primessage
								.getColumnIndex(DatabaseInitialize.PriMessage.READTIME))));
				msgItem.setCreateTime(new Date(
						primessage.getLong(primessage
								.getColumnIndex(DatabaseInitialize.PriMessage.CREATETIME))));
				msgItem.setNickName(primessage.getString(primessage
						.getColumnIndex(DatabaseInitialize.PriMessage.NICKNAME)));
				int isbeg = primessage
						.getInt(primessage
								.getColumnIndex(DatabaseInitialize.PriMessage.ISBEG));
				msgItem.setShowTime(isbeg == 1 ? true : false);
				datalist.add(msgItem);
			}
		}
		// Closed after mapping so the cursor's window is released.
		if (primessage != null) {
			primessage.close();
		}
		return datalist;
	}

	/**
	 * Ignores userId1 and returns every cached message of uid userId2, ordered by createTime
	 * ascending. Because the column has TEXT affinity the ordering compares text, which equals
	 * numeric order while all millisecond values have the same digit count.
	 */
	public ArrayList<MsgAcceptItem> getCacheDataWithUserID1(String userId1,
			String userId2) {
		ArrayList<MsgAcceptItem> datalist = new ArrayList<MsgAcceptItem>();
		Cursor primessage = context.getContentResolver().query(
				DatabaseInitialize.PriMessage.CONTENT_URI,
				from,
				DatabaseInitialize.PriMessage.UID + " = ?",
				new String[] { String.valueOf(userId2) },
				DatabaseInitialize.PriMessage.CREATETIME);
		if (primessage != null && primessage.getCount() > 0) {
			while (primessage.moveToNext()) {
				MsgAcceptItem msgItem = new MsgAcceptItem();
				msgItem.setMessageID(primessage.getLong(primessage
						.getColumnIndex(DatabaseInitialize.PriMessage.MESSAGEID)));
				msgItem.setTitle(primessage.getString(primessage
						.getColumnIndex(DatabaseInitialize.PriMessage.TITLE)));
				msgItem.setMessage(primessage.getString(primessage
						.getColumnIndex(DatabaseInitialize.PriMessage.MESSAGE)));
				msgItem.setSendID(primessage.getLong(primessage
						.getColumnIndex(DatabaseInitialize.PriMessage.SENDERID)));
				msgItem.setObjType(primessage.getInt(primessage
						.getColumnIndex(DatabaseInitialize.PriMessage.OBJTYPE)));
				msgItem.setObjID(primessage.getLong(primessage
						.getColumnIndex(DatabaseInitialize.PriMessage.OBJID)));
				msgItem.setUserID(primessage.getLong(primessage
						.getColumnIndex(DatabaseInitialize.PriMessage.USERID)));
				msgItem.setReadStatus(primessage
						.getInt(primessage
								.getColumnIndex(DatabaseInitialize.PriMessage.READSTATUS)));
				msgItem.setReadTime(new Date(
						primessage.getLong(primessage
								.getColumnIndex(DatabaseInitialize.PriMessage.READTIME))));
				msgItem.setCreateTime(new Date(
						primessage.getLong(primessage
								.getColumnIndex(DatabaseInitialize.PriMessage.CREATETIME))));
				msgItem.setNickName(primessage.getString(primessage
						.getColumnIndex(DatabaseInitialize.PriMessage.NICKNAME)));
				int isbeg = primessage
						.getInt(primessage
								.getColumnIndex(DatabaseInitialize.PriMessage.ISBEG));
				msgItem.setShowTime(isbeg == 1 ? true : false);
				datalist.add(msgItem);
			}
		}
		if (primessage != null) {
			primessage.close();
		}
		return datalist;
	}

	/**
	 * Returns, for uid userid, messages addressed to userid by someone else, keeping only rows
	 * whose _id is the highest for their sender, so one per conversation partner, ordered by
	 * createTime. The subquery groups the whole table by senderID without the uid filter. Example:
	 * rows _id 4 and 6 from sender 9 and _id 5 from sender 8 leave ids 6 and 5 in the IN list.
	 */
	public ArrayList<MsgAcceptItem> queryDataWithUserId(String userid) {
		ArrayList<MsgAcceptItem> msgAcceptItems = new ArrayList<MsgAcceptItem>();
		Cursor primessage = context.getContentResolver().query(
				DatabaseInitialize.PriMessage.CONTENT_URI,
				from,
				DatabaseInitialize.PriMessage.UID
						+ " =? AND "
						+ " ( "
						+ DatabaseInitialize.PriMessage.SENDERID
						+ " <>?"
						+ " AND "
						+ DatabaseInitialize.PriMessage.USERID
						+ " =?"
						+ " ) AND "
						+ DatabaseInitialize.PriMessage._ID
						+ " IN"
						+ " ("
						+ "SELECT MAX(A."
						+ DatabaseInitialize.PriMessage._ID
						+ ")"
						+ " FROM "
						+ DatabaseInitialize.PriMessage.TABLE
						+ " A GROUP BY A."
						+ DatabaseInitialize.PriMessage.SENDERID
						+ ")",
				new String[] { String.valueOf(userid), String.valueOf(userid),
						String.valueOf(userid) },
				DatabaseInitialize.PriMessage.CREATETIME);

		if (primessage != null && primessage.getCount() > 0) {
			while (primessage.moveToNext()) {
				MsgAcceptItem msgItem = new MsgAcceptItem();
				msgItem.setMessageID(primessage.getLong(primessage
						.getColumnIndex(DatabaseInitialize.PriMessage.MESSAGEID)));
				msgItem.setTitle(primessage.getString(primessage
						.getColumnIndex(DatabaseInitialize.PriMessage.TITLE)));
				msgItem.setMessage(primessage.getString(primessage
						.getColumnIndex(DatabaseInitialize.PriMessage.MESSAGE)));
				msgItem.setSendID(primessage.getLong(primessage
						.getColumnIndex(DatabaseInitialize.PriMessage.SENDERID)));
				msgItem.setObjType(primessage.getInt(primessage
						.getColumnIndex(DatabaseInitialize.PriMessage.OBJTYPE)));
				msgItem.setObjID(primessage.getLong(primessage
						.getColumnIndex(DatabaseInitialize.PriMessage.OBJID)));
				msgItem.setUserID(primessage.getLong(primessage
						.getColumnIndex(DatabaseInitialize.PriMessage.USERID)));
				msgItem.setReadStatus(primessage
						.getInt(primessage
								.getColumnIndex(DatabaseInitialize.PriMessage.READSTATUS)));
				msgItem.setReadTime(new Date(
						primessage.getLong(primessage
								.getColumnIndex(DatabaseInitialize.PriMessage.READTIME))));
				msgItem.setCreateTime(new Date(
						primessage.getLong(primessage
								.getColumnIndex(DatabaseInitialize.PriMessage.CREATETIME))));
				msgItem.setNickName(primessage.getString(primessage
						.getColumnIndex(DatabaseInitialize.PriMessage.NICKNAME)));
				int isbeg = primessage
						.getInt(primessage
								.getColumnIndex(DatabaseInitialize.PriMessage.ISBEG));
				msgItem.setShowTime(isbeg == 1 ? true : false);
				msgAcceptItems.add(msgItem);
			}
		}
		if (primessage != null) {
			primessage.close();
		}

		return msgAcceptItems;
	}

	/**
	 * Deletes uid userid2's rows of the conversation between userid1 and userid2 in either
	 * direction, using the same selection as getCacheDataWithUserID, and returns true when at
	 * least one row was removed. DatabaseHelper notifies the table URI after the delete.
	 */
	public boolean deleteDatawithUesrId(String userid1, String userid2) {
		int deletedRows = context
				.getContentResolver()
				.delete(DatabaseInitialize.PriMessage.CONTENT_URI,
						DatabaseInitialize.PriMessage.UID + "=? " + " and "
								+ " (( " + DatabaseInitialize.PriMessage.SENDERID
								+ "=? " + " AND "
								+ DatabaseInitialize.PriMessage.USERID
								+ "=? ) " + " OR " + " ( "
								+ DatabaseInitialize.PriMessage.SENDERID
								+ "=? " + " AND "
								+ DatabaseInitialize.PriMessage.USERID
								+ "=? ))",

						new String[] { String.valueOf(userid2),
								String.valueOf(userid1),
								String.valueOf(userid2),
								String.valueOf(userid2),
								String.valueOf(userid1), });
		return deletedRows > 0 ? true : false;
	}
}
