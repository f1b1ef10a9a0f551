package com.eltetec.utils;

/**
 * Numeric codes shared with the server: object types of posts and notices, the private-message
 * push type, and the values of the people filters (user type, sex, distance).
 */
public class EnumConstDef {

	/**
	 * Push/notice message types.
	 */
	public enum MsgType {
		TYPE_COMMON_PRIMSG(1041);// 私信

		private final int value;

		MsgType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * Object types. A thousand stands for a kind of post (2000 article, 3000 seek help, 4000 say);
	 * the types below it are the replies to that kind.
	 */
	public enum ObjType {
		ObjType_WZ(2000),// 文章
		ObjType_WZPL(2001),// 文章评论
		ObjType_QZ(3000),// 求助
		ObjType_QZJD(3001),// 求助解答
		ObjType_ZJDA(3002),// 专家解答
		ObjType_QZHD(3003),// 求助解答的对话
		ObjType_CKSS(4000),// 我说（签到）
		ObjType_CKSSJD(4001),// 我说的回复
		ObjType_TZ(5000),// 小组话题
		ObjType_GXQ(6000),// 关心圈（小组）
		ObjType_HD(7000),// 活动
		ObjType_QYST(8000);// 企业合作申请

		private final int value;

		ObjType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * User type filter; the other values are the user-type codes of userTypeArr.
	 */
	public enum USERTYPE {
		USERTYPE_ALL(0),
		USERTYPE_NORMAL(10),// 网友
		USERTYPE_DAREN(20),// 达人
		USERTYPE_EXPERT(30);// 专家

		private final int value;

		USERTYPE(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * Sex filter; the other values are the sex codes of the users.
	 */
	public enum SEXTYPE {
		SEX_ALL(0),
		SEX_FEMALE(1),
		SEX_MALE(2);

		private final int value;

		SEXTYPE(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * Distance filter in kilometres; 0 is no limit.
	 */
	public enum RANGETYPE {
		DISTANCE_ALL(0),
		DISTANCE_1KM(1),
		DISTANCE_3KM(3),
		DISTANCE_5KM(5);

		private final int value;

		RANGETYPE(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}
}
