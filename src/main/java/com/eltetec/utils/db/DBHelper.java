/*
 * Defines the SQLite schema for the app's local store and lets Android's SQLiteOpenHelper apply
 * it. Each table is held as a CREATE TABLE IF NOT EXISTS string. onCreate runs all nine when the
 * database file is first made, and onUpgrade runs the four discover-screen strings again when the
 * target version is 2 or higher. Every statement is guarded by IF NOT EXISTS, so running one
 * against a table that already exists changes nothing, which lets the create path and the upgrade
 * path share the same strings.
 */
package com.eltetec.utils.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.eltetec.utils.comm.Log;

/**
 * 类描述:  创建需要用的表
 */
public class DBHelper extends SQLiteOpenHelper implements DBConst {
  /**
   * Log tag that onUpgrade uses when it reports the schema upgrade.
   */
  private final String TAG = "DatabaseHelper";
  /**
   * Set only by the three-argument constructor; an instance built with the four-argument
   * constructor keeps null here.
   */
  private Context mContext = null;
    
    /**
     * SQLite uses type names such as int(10), long(15) or VARCHAR(1000) only to pick a column
     * affinity and does not enforce the bracketed length, so longer strings or larger numbers are
     * still stored. ID is declared INTEGER PRIMARY KEY, which makes it the rowid, and
     * AUTOINCREMENT stops ids from being reused after rows are deleted. Most columns are NOT NULL
     * with a default, so an insert may leave them out but may not pass null for them.
     */
    private final String DATABASE_CREATE_CHAT_CONTENT = "CREATE TABLE IF NOT EXISTS "
        +"chat_content"
    
        +"(ID INTEGER PRIMARY KEY autoincrement,"
        +"loginUid int(10) default 0 not null,"
        
        +"MessageID int(10) default '' not null,"
         +"MessageType int(2) DEFAULT 10 not null,"
        +"Content VARCHAR(1000) default '' ,"
        
        +"SendUserID int(10) default 0 not null,"
        +"ReceiveUserID int(10) default 0 not null,"
        +"CreateTime long(15) default '' not null,"
        
        +"NickName VARCHAR(50) default '' not null,"
        +"IconUrl VARCHAR(100) default '' not null,"
        +"MsgDirection int(2) default 20 not null,"
         
        +"MsgSendState int(2) DEFAULT 0 not null,"
        +"ImagePath VARCHAR(128) default '' not null,"
        +"ImageLocalPath VARCHAR(128) default '' not null,"
        
        +"IsReadVoice int(2) default 0 not null,"
        +"longitude VARCHAR(10) default '' not null,"
        +"latitude VARCHAR(10) default '' not null,"
        +"address VARCHAR(10) default '' ,"
         
         +"VoicePath VARCHAR(128) default '' not null,"
         +"VoiceLocalityPath VARCHAR(128) default '' not null,"
         +"VoiceTimeLength VARCHAR(20) default '' not null )";
         
         
    
    /**
     * Unlike chat_content, dynamic and the rest, publish_info has no loginUid column, so its rows
     * carry no login user id. createTime is declared Date, which SQLite treats with numeric
     * affinity, and it sits beside a separate longCreateTime number.
     */
    private final String DATABASE_CREATE_PUBLISH_INFO = "CREATE TABLE IF NOT EXISTS "
    +"publish_info"
    
    +"(ID INTEGER PRIMARY KEY autoincrement,"
    +"createTime Date ,"
    +"longCreateTime long(15) DEFAULT 0,"
     +"sex int(2) DEFAULT 1 ,"
     +"replyCount int(2) DEFAULT 0 ,"
     +"iconUrl VARCHAR(100) default '' ,"
     +"objSummary VARCHAR(1000) default '',"
     +"objTitle VARCHAR(1000) default '' ,"
     +"dynamicID int(10) default 0 ,"
     +"objType int(2) DEFAULT 0 ,"
     +"nickName VARCHAR(10) default '' ,"
     +"goodLabContent VARCHAR(20) default '' ,"
     +"memberCount int(10) default 0 ,"
     +"longitude long(15) default 0 ,"
      +"latitude long(15) default 0 ,"
     +"imageList VARCHAR(1000) default '' ,"
     +"localimageList VARCHAR(1000) default '' ,"
     +"objUserID int(10) default 0 ,"
     +"address varchar(10) default '' ,"
     +"distanceStr varchar(5) default '' ,"
     +"objID int(10) default 0 )";
    
    
    /**
     * Only loginUid, msgDirection, longitude and latitude are NOT NULL here; the other columns
     * accept an explicit null and fall back to their default only when left out of an insert.
     */
    private final String DATABASE_CREATE_GROUP_CHAT = "CREATE TABLE IF NOT EXISTS "
        +"group_chat"
        
        +"(ID INTEGER PRIMARY KEY autoincrement,"
        +"loginUid int(10) default 0 not null,"
        +"messageID int(10) DEFAULT 0,"
         +"objID int(10) DEFAULT 0,"
         +"objType int(5) DEFAULT 10,"
          
         +"chatGroupID VARCHAR(20) DEFAULT '',"
         
        +"content VARCHAR(1000) default '' ,"
         
         +"senderUserID int(10) DEFAULT 0 ,"
         +"senderUserIcon VARCHAR(1000) default '' ,"
        +"createTime long(20)  default 0 ,"
         +"startTime long(20)  default 0 ,"
         +"endTime long(20)  default 0 ,"
         +"cacheTime long(20)  default 0 ,"
         +"contentType int(2) DEFAULT 10 ,"
         +"duration int(2) DEFAULT 10,"
        
        +"msgDirection int(2) default 20 not null,"
         +"address VARCHAR(500) default '',"
        +"isCacheLost int(2) DEFAULT 0,"
        +"longitude VARCHAR(10) default '' not null,"
        +"latitude VARCHAR(10) default '' not null,"
        
        +"msgSendState int(2) DEFAULT 0,"
         +"isReadVoice int(2) DEFAULT 0,"
         
        +"voiceLocalPath VARCHAR(100) default '',"
           +"imageLocalPath VARCHAR(100) default '')";
        
    /**
     * Most numeric columns here are NOT NULL, and msgType, contentType and relationType default to
     * 10, so a row inserted without them reads back 10 rather than 0.
     */
    private final String DATABASE_CREATE_MSG_CHAT_LIST = "CREATE TABLE IF NOT EXISTS "
        +"msg_chat_list"
        
        +"(ID INTEGER PRIMARY KEY autoincrement,"
        +"loginUid int(10) default 0 not null,"
        +"senderUserID int(10) default 0 not null,"
        +"receiverUserID int(10) default 0 not null,"
        +"messageID int(10) DEFAULT 0,"
        +"objID int(10) default 0 not null,"
        
        
        +"objType int(10) default 0 not null,"
        +"msgType int(2) default 10 not null,"
        +"contentType int(2) default 10 not null,"
        +"relationType int(2) default 10 not null,"
        +"newsCount int(2) default 0 not null,"
        
        
        +"goodLabContent VARCHAR(50) default '',"
        +"titleName VARCHAR(50) default '',"
        +"iconUrl VARCHAR(100) default '',"
        
        +"lastContent VARCHAR(500) default '',"
        +"lastCreateTime long(20) default 0)";
    
    /**
     * Repeats most publish_info columns but adds loginUid, hugCount, hugStatus and userTypeArr and
     * has no createTime. longitude and latitude are declared long(15), which gives numeric
     * affinity, so a value such as 12.5 is stored as a real number, whereas chat_content and
     * group_chat keep coordinates as VARCHAR text.
     */
    private final String DATABASE_CREATE_DYNAMIC = "CREATE TABLE IF NOT EXISTS "
        +"dynamic"
        
        +"(ID INTEGER PRIMARY KEY autoincrement,"
        +"loginUid int(10) default 0 not null,"
        +"longCreateTime long(15) DEFAULT 0,"
     +"sex int(2) DEFAULT 1 ,"
     +"replyCount int(2) DEFAULT 0 ,"
     +"iconUrl VARCHAR(100) default '' ,"
     +"objSummary VARCHAR(1000) default '',"
     +"objTitle VARCHAR(1000) default '' ,"
     +"objUserID int(10) default 0 ,"
     +"objType int(2) DEFAULT 0 ,"
     +"objID int(10) default 0 ,"
     +"nickName VARCHAR(10) default '' ,"
     +"hugCount int(4) DEFAULT 1,"
     +"hugStatus int(2) DEFAULT 10,"
     +"memberCount int(10) default 0 ,"
     +"goodLabContent VARCHAR(20) default '' ,"
     +"dynamicID int(10) default 0 ,"
     +"longitude long(15) default 0 ,"
      +"latitude long(15) default 0 ,"
     +"userTypeArr VARCHAR(10) default '' ,"
     +"imageList VARCHAR(1000) default '' ,"
     +"localimageList VARCHAR(1000) default '' ,"
     +"address varchar(10) default '' ,"
     +"distanceStr varchar(5) default '' )";
    
    /**
     * These four discover tables are created both in onCreate and in onUpgrade, so a change to any
     * of their strings affects fresh installs and upgraded databases alike. All four carry
     * loginUid and a sortValue column.
     */
    private final String DATABASE_CREATE_DISCOVER_DATA_STORE_VIEWPAGER = "CREATE TABLE IF NOT EXISTS "
        +"discover_data_store_viewpage"
        
        +"(ID INTEGER PRIMARY KEY autoincrement,"
        
        +"loginUid int(10) default 0 not null,"
        +"sortValue int(2) DEFAULT 0 ,"
        +"summary VARCHAR(100) default '' ,"
        +"imgUrl VARCHAR(100) default '' ,"
        +"linkUrl VARCHAR(100) default '' ,"
        +"objType int(2) DEFAULT 0 ,"
        +"objID int(10) default 0 ,"
        +"title VARCHAR(100) default '' )";
    /**
     * nickName and relationType are NOT NULL with defaults of an empty string and 10; distance and
     * distanceStr are separate text columns.
     */
    private final String DATABASE_CREATE_DISCOVER_DATA_STORE_NEAR_PEOPLE = "CREATE TABLE IF NOT EXISTS "
        +"discover_data_store_near_people"
        
        +"(ID INTEGER PRIMARY KEY autoincrement,"
        
        +"loginUid int(10) default 0 not null,"
        +"userID int(10) default 0 not null,"
        +"sortValue int(2) DEFAULT 0 ,"
        +"iconUrl VARCHAR(100) default '' ,"
        
        +"sex int(2) DEFAULT 1 ,"
        +"distance varchar(5) default '' ,"
        +"relationType int(2) default 10 not null,"
        
        +"nickName VARCHAR(50) default '' not null,"
        +"goodLabContent VARCHAR(20) default '' ,"
        +"userTypeArr VARCHAR(10) default '' ,"
        +"distanceStr VARCHAR(10) default '' )";
    
    /**
     * chatGroupID is declared int(5) here, giving it integer affinity, while group_chat declares
     * chatGroupID as VARCHAR(20) with text affinity, so the same id may be stored as a number in
     * one table and as text in the other.
     */
    private final String DATABASE_CREATE_DISCOVER_DATA_STORE_HOT_GROUP = "CREATE TABLE IF NOT EXISTS "
        +"discover_data_store_hot_group"
        
        +"(ID INTEGER PRIMARY KEY autoincrement,"
        +"loginUid int(10) default 0 not null,"
        +"userID int(10) default 0 not null,"
        +"sortValue int(2) DEFAULT 0 ,"
        +"groupImage VARCHAR(100) default '' ,"
        
        +"hugCount int(2) DEFAULT 1 ,"
        +"chatGroupID int(5) DEFAULT 1 ,"
        +"memberCount int(2) DEFAULT 1 ,"
        
        +"groupName varchar(10) default '' ,"
        +"lastContent varchar(50) default '' ,"
        +"distance varchar(5) default '' ,"
        +"distanceStr VARCHAR(10) default '' )";
    
    /**
     * recomID and memberCount default to 1 rather than 0, so a row inserted without them reads
     * back 1.
     */
    private final String DATABASE_CREATE_DISCOVER_DATA_STORE_CARE_RECOMMEND = "CREATE TABLE IF NOT EXISTS "
        +"discover_data_store_care_recommend"
        
        +"(ID INTEGER PRIMARY KEY autoincrement,"
        +"loginUid int(10) default 0 not null,"
        +"sortValue int(2) DEFAULT 0 ,"
        +"iconSmallImg VARCHAR(100) default '' ,"
        
        +"recomID int(2) DEFAULT 1 ,"
        +"memberCount int(2) DEFAULT 1 ,"
        +"labelName varchar(10) default '' ,"
        +"iconBigImg VARCHAR(100) default '' )";
    
  /**
   * Passes every argument straight to SQLiteOpenHelper; the version given here decides whether
   * onCreate or onUpgrade runs when the database is first opened for reading or writing.
   */
  public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {  
    super(context, name, factory, version);
  }
  
  public DBHelper(Context context,String name,int version){
    // A null CursorFactory makes SQLite use its default cursor.
    this(context,name,null,version);
    this.mContext=context;
  }

  /**
   * SQLiteOpenHelper calls this only when the database has no schema version yet, on the first
   * getReadableDatabase or getWritableDatabase call, inside a transaction. A fresh install at
   * version 2 gets all nine tables here, and onUpgrade is not called for it.
   */
  @Override
  public void onCreate(SQLiteDatabase db) {
    db.execSQL(DATABASE_CREATE_CHAT_CONTENT);
    db.execSQL(DATABASE_CREATE_PUBLISH_INFO);
    db.execSQL(DATABASE_CREATE_GROUP_CHAT);
    db.execSQL(DATABASE_CREATE_MSG_CHAT_LIST);
    db.execSQL(DATABASE_CREATE_DYNAMIC);
    
    //发现界面的数据持久化存储
    db.execSQL(DATABASE_CREATE_DISCOVER_DATA_STORE_VIEWPAGER);
    db.execSQL(DATABASE_CREATE_DISCOVER_DATA_STORE_NEAR_PEOPLE);
    db.execSQL(DATABASE_CREATE_DISCOVER_DATA_STORE_HOT_GROUP);
    db.execSQL(DATABASE_CREATE_DISCOVER_DATA_STORE_CARE_RECOMMEND);
  }

  /**
   * Called when the stored version is lower than the one passed to the constructor. Only
   * newVersion is tested, so oldVersion plays no part. Going from 1 to 2 gives newVersion 2, which
   * passes the test and adds the four discover tables. Going from 2 to 3 also passes, and the same
   * statements run again as no-ops because those tables already exist. No other table is created
   * or altered here.
   */
  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    if (newVersion >= 2) {
      Log.v(TAG,"数据库升级操作-------发现表中添加数据持久化存储");
      db.execSQL(DATABASE_CREATE_DISCOVER_DATA_STORE_VIEWPAGER);
      db.execSQL(DATABASE_CREATE_DISCOVER_DATA_STORE_NEAR_PEOPLE);
      db.execSQL(DATABASE_CREATE_DISCOVER_DATA_STORE_HOT_GROUP);
      db.execSQL(DATABASE_CREATE_DISCOVER_DATA_STORE_CARE_RECOMMEND);
    }
  }
  

}
