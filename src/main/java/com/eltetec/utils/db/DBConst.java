/*
 * Names the database, its schema version and its tables as constants. Classes that implement this
 * interface, such as the db helpers, use them unqualified.
 */
package com.eltetec.utils.db;

public interface DBConst {
    String DB_NAME = "eltetec";
    int DB_VERSION = 2;
    String TABLE_DYNAMIC = "dynamic";
    String TABLE_MSG_CHAT_LIST = "msg_chat_list";
    String TABLE_GROUP_CHAT = "group_chat";
    /**
     * DBChatContentUtils also writes chat_content literally inside its raw SQL, so renaming it
     * here also requires changing those queries.
     */
    String TABLE_CHAT_CONTENT = "chat_content";
    String TABLE_PUBLISH_INFO = "publish_info";
    String TABLE_DISCOVER_DATA_STORE_NEAR_PEOPLE = "discover_data_store_near_people";
    String TABLE_DISCOVER_DATA_STORE_HOT_GROUP = "discover_data_store_hot_group";
    String TABLE_DISCOVER_DATA_STORE_CARE_RECOMMEND = "discover_data_store_care_recommend";
    String TABLE_DISCOVER_DATA_STORE_VIEWPAGER = "discover_data_store_viewpage";
}
