/*
 * Builds a table of server endpoint paths keyed by integer request types, along with a few shared
 * status codes and mutable globals. The server base comes from the system property eltetec.server,
 * and each base string has its own fallback. That base is reduced to a "/host/" form in kHostUrl
 * and extended to ApiRootUrl. Each endpoint string then appends a relative path to that root. Once
 * all fields are set, the static block copies each type/path pair into keyValues, and getUrlByKey
 * turns a type number into its path. Declaration order matters: endpoint strings read ApiRootUrl,
 * and ApiRootUrl reads kHostUrl.
 */
package com.eltetec.protocol;

import java.util.HashMap;

import org.apache.http.cookie.Cookie;

/**
 通讯协议涉及的常量定义
 */
public class PtlConstDef{

	/**
	 应答退出错误码
	 */
	public static final int ANSWER_EXIT_ERROR = 30001;

	/**
	 HTTP 请求成功
	 */
	public static final int HTTP_SUCCESS = 200;

	/**
	 HTTP 请求错误
	 */
	public static final int HTTP_ERROR_MSG = 400;

	/**
	 证书错误
	 */
	public static final int PROTOCOL_COMMON_CERT_ERROR_ERROR_CODE = 401;

	/**
	 HTTP 服务器错误
	 */
	public static final int HTTP_SERVER_ERROR_MSG = 500;

	/**
	 短包传输主版本号定义
	 */
	public static final byte SGFTD_Version = 1;
	
	/**
	 Cookie定义
	 */
	public static Cookie cookie = null;

	/**
	 16位无效数值
	 */
	public static final short UInt16_Error_Value = 32767;
	
	/**
	* 网络请求的临时路径
	*/
	public static String local = null;
		
	/**
	 * 通讯标记-登录
	 */
	public static final int TRANSACTION_TYPE_LOGIN = 1;
	
	
	public static String kHostUrl = "/" + java.net.URI.create(System.getProperty("eltetec.server", "http://api.appsite.example")).getAuthority() + "/";

	/**
	 * A compile-time constant, so the compiler copies its value into every class that reads it.
	 * Changing it therefore means recompiling those readers, unlike the non-final strings built at
	 * run time below.
	 */
	public static final String APIAPP = "androidphone";
	
	//头像路径
	public static  String imgBaseUrl = System.getProperty("eltetec.server", "http://file.appsite.example") + "/img/user/icon/";
	
	//聊天表情路径
	public static String baseEmojiUrl = System.getProperty("eltetec.server", "http://a.appsite.example") + "/faces/hx/";

	/**
	 * Root for each endpoint below: kHostUrl plus "api/v1/", which is
	 * "/api.appsite.example/api/v1/" with the default server. The qualified PtlConstDef.kHostUrl
	 * reference would still compile if this line moved above kHostUrl. kHostUrl would then be
	 * null, and new StringBuilder(null) would throw NullPointerException during class
	 * initialization. The field is not final, but assigning it later changes no endpoint string,
	 * because those strings are built once, right here.
	 */
	public static String ApiRootUrl = new StringBuilder(PtlConstDef.kHostUrl).append("api/v1/").toString();
	


	
	
	
	/**
	 * 
	 * 1.登录
	 */
	public static final  int loginType=1;
	/**
	 * Each endpoint is ApiRootUrl plus a relative path, computed once at class initialization;
	 * this one resolves to "/api.appsite.example/api/v1/user/login" by default. Because ApiRootUrl
	 * is referenced unqualified, these declarations cannot move above it without an
	 * illegal-forward-reference compile error. loginType has the same value, 1, as
	 * TRANSACTION_TYPE_LOGIN, so either constant looks up this path.
	 */
	public static  String login=new StringBuilder(ApiRootUrl).append("user/login").toString();


	/**
	 * 
	 * 2.注册
	 */
	public static final  int registerType=2;
	/**
	 * Type 2 maps here. Reassigning this non-final field after initialization does not affect
	 * getUrlByKey(2), because the map stores the string value captured in the static block.
	 */
	public static  String register=new StringBuilder(ApiRootUrl).append("user/create").toString();


	/**
	 * 
	 * 3.开通
	 */
	public static final  int openAccountType=3;
	/**
	 * Default result: "/api.appsite.example/api/v1/user/bindUser".
	 */
	public static  String openAccount=new StringBuilder(ApiRootUrl).append("user/bindUser").toString();


	/**
	 * 
	 * 4.修改用户信息
	 */
	public static final  int doUpdateUserInfoType=4;
	/**
	 * Registered under type 4, but doUpdateUsersInfoType is also 4 and is put later.
	 * getUrlByKey(4) therefore never returns this pri/user/update string; it can be reached only
	 * by reading the field directly.
	 */
	public static  String doUpdateUserInfo=new StringBuilder(ApiRootUrl).append("pri/user/update").toString();




	/**
	 * 
	 * 5.找回密码
	 */
	public static final  int findPwdType=5;
	/**
	 * Default result: "/api.appsite.example/api/v1/user/findPwd". This is a distinct path from
	 * resetPwdByMobile (type 6) below.
	 */
	public static  String findPwd=new StringBuilder(ApiRootUrl).append("user/findPwd").toString();



	/**
	 * 
	 * 6.根据手机重置密码 
	 */
	public static final  int resetPwdByMobileType=6;
	public static  String resetPwdByMobile=new StringBuilder(ApiRootUrl).append("user/resetPwdByMobile").toString();


	/**
	 * 
	 * 7.修改密码
	 */
	public static final  int changePswType=7;
	/**
	 * Default result: "/api.appsite.example/api/v1/pri/user/modifyPwd".
	 */
	public static  String changePsw=new StringBuilder(ApiRootUrl).append("pri/user/modifyPwd").toString();

	/**
	 * 
	 * 8.更新地址
	 */
	public static final  int updateLocationType=8;
	public static  String updateLocation=new StringBuilder(ApiRootUrl).append("pri/user/updateLocation").toString();




	/**
	 * 
	 * 9.热门关注
	 */
	public static final  int getHotConcernType=9;
	/**
	 * Same relative path as getPeopleTrends, so types 9 and 10 resolve to identical strings. The
	 * URL alone does not tell the two requests apart; only the type number passed in does.
	 */
	public static  String getHotConcern=new StringBuilder(ApiRootUrl).append("content/getPeopleTrends").toString();



	/**
	 * 
	 * 10.精选呼声
	 */
	public static final  int getPeopleTrendsType=10;
	/**
	 * Identical to getHotConcern above; see keys 9 and 10 in the static block.
	 */
	public static  String getPeopleTrends=new StringBuilder(ApiRootUrl).append("content/getPeopleTrends").toString();



	/**
	 * 
	 * 11.系统通知列表
	 */
	public static final  int getNoticeListType=11;
	/**
	 * A different path from getNoticeDetail and delNotice, though all three share the pri/msg/
	 * prefix.
	 */
	public static  String getNoticeList=new StringBuilder(ApiRootUrl).append("pri/msg/getNoticeList").toString();



	/**
	 * 
	 * 12.系统通知详情
	 */
	public static final  int getNoticeDetailType=12;
	/**
	 * Declared final, unlike most of its neighbours, so it cannot be reassigned. It is still not a
	 * compile-time constant, because StringBuilder builds it at run time, so readers fetch it from
	 * this class rather than inlining it.
	 */
	public static final  String getNoticeDetail=new StringBuilder(ApiRootUrl).append("pri/msg/getNoticeDetail").toString();


	/**
	 * 
	 * 13.删除系统通知
	 */
	public static final  int delNoticeType=13;
	/**
	 * Also final and built at run time, like getNoticeDetail, so neither of these two can be
	 * reassigned after initialization.
	 */
	public static final  String delNotice=new StringBuilder(ApiRootUrl).append("pri/msg/delNotice").toString();



	/**
	 * 
	 * 14.私信列表
	 */
	public static final  int getPersonalMsgListType=14;
	public static  String getPersonalMsgList=new StringBuilder(ApiRootUrl).append("pri/msg/getPersonalMsgList").toString();


	/**
	 * 
	 * 15.私信详情
	 */
	public static final  int getPersonalMsgDetailType=15;
	public static  String getPersonalMsgDetail=new StringBuilder(ApiRootUrl).append("pri/msg/getPersonalMsgDetail").toString();



	/**
	 * 
	 * 16.发送私信
	 */
	public static final  int sendPersonalMsgType=16;
	public static  String sendPersonalMsg=new StringBuilder(ApiRootUrl).append("pri/msg/sendPersonalMsg").toString();



	/**
	 * 
	 * 17.未读消息
	 */
	public static final  int getUnReadMsgCountType=17;
	/**
	 * Distinct from getNoReadMsgCount (type 6044, pri/msg/getNoReadMsgCount); the two types
	 * resolve to different paths.
	 */
	public static  String getUnReadMsgCount=new StringBuilder(ApiRootUrl).append("pri/msg/getUnReadMsgCount").toString();




	/**
	 * 
	 * 18.我关注的人列表
	 */
	public static final  int getIConcrenType=18;
	public static  String getIConcren=new StringBuilder(ApiRootUrl).append("pri/follow/getIConcern").toString();


	/**
	 * 
	 * 19.好友动态
	 */
	public static final  int getMyDynamicType=19;
	public static  String getMyDynamic=new StringBuilder(ApiRootUrl).append("pri/follow/getMyDynamic").toString();



	/**
	 * 
	 * 20.我关注的用户
	 */
	public static final  int getUsersICareType=20;
	public static  String getUsersICare=new StringBuilder(ApiRootUrl).append("pri/follow/getUsersICare").toString();




	/**
	 * 
	 * 21.关注我的用户列表
	 */
	public static final  int getUsersWhoCareMeType=21;
	public static  String getUsersWhoCareMe=new StringBuilder(ApiRootUrl).append("pri/follow/getUsersWhoCareMe").toString();


	/**
	 * 
	 * 22.关注标签列表
	 */
	public static final  int getLabelWantType=22;
	public static  String getLabelWant=new StringBuilder(ApiRootUrl).append("libel/getLibList").toString();


	/**
	 * 
	 * 23.我的关注列表
	 */
	public static final  int getUserLibListType=23;
	public static  String getUserLibList=new StringBuilder(ApiRootUrl).append("libel/getUserLibList").toString();



	/**
	 * 
	 * 24.添加和删除我的关注
	 */
	public static final  int updateUserLibType=24;
	/**
	 * Default result: "/api.appsite.example/api/v1/pri/libel/updateUserLib".
	 */
	public static  String updateUserLib=new StringBuilder(ApiRootUrl).append("pri/libel/updateUserLib").toString();



	/**
	 * 
	 * 新用户注册选择我关注的列表
	 */
	public static final  int saveRegUserLabelLibType=2300;
	/**
	 * Type 2300 lies outside the 1 to 80 run around it. Lookup depends only on the number, so gaps
	 * and declaration order do not matter, but the number must not collide with another type or
	 * one put will replace the other.
	 */
	public static  String saveRegUserLabelLib=new StringBuilder(ApiRootUrl).append("pri/label/saveRegUserLabelLib").toString();



	/**
	 * 
	 * 25.擅长标签列表
	 */
	public static final  int getLabelAdeptType=25;
	public static  String getLabelAdept=new StringBuilder(ApiRootUrl).append("libel/getAdeptList").toString();


	/**
	 * 
	 * 26.我擅长的列表
	 */
	public static final  int getUserAdeptListType=26;
	public static  String getUserAdeptList=new StringBuilder(ApiRootUrl).append("libel/getUserAdeptList").toString();



	/**
	 * 
	 * 27.添加和删除我擅长的
	 */
	public static final  int updateUserAdeptType=27;
	/**
	 * Default result: "/api.appsite.example/api/v1/libel/updateUserAdept".
	 */
	public static  String updateUserAdept=new StringBuilder(ApiRootUrl).append("libel/updateUserAdept").toString();

	/**
	 * 
	 * 28.获取消息推送配置
	 */
	public static final  int getNoticeConfigType=28;
	/**
	 * getNoticeConfig and setNoticeConfig (types 28 and 29) use separate paths under pri/other/.
	 */
	public static  String getNoticeConfig=new StringBuilder(ApiRootUrl).append("pri/other/getNoticeConfig").toString();

	/**
	 * 
	 * 29.设置消息推送配置
	 */
	public static final  int setNoticeConfigType=29;
	public static  String setNoticeConfig=new StringBuilder(ApiRootUrl).append("pri/other/setNoticeConfig").toString();



	/**
	 * 
	 * 30.黑名单列表
	 */
	public static final  int getBlackListType=30;
	public static  String getBlackList=new StringBuilder(ApiRootUrl).append("pri/other/getBlackList").toString();


	/**
	 * 
	 * 31.添加到黑名单
	 */
	public static final  int addToBlackListType=31;
	/**
	 * The path segment is addBlackUser, and type 31 maps to it.
	 */
	public static  String addToBlackList=new StringBuilder(ApiRootUrl).append("pri/other/addBlackUser").toString();


	/**
	 * 32.黑名单移出该用户
	 */
	public static final  int removeBlackUserType=32;
	public static  String removeBlackUser=new StringBuilder(ApiRootUrl).append("pri/other/removeBlackUser").toString();



	/**
	 * 
	 * 33.提交用户反馈信息
	 */
	public static final  int addSuggestionType=33;
	public static  String addSuggestion=new StringBuilder(ApiRootUrl).append("pri/other/addSuggestion").toString();



	/**
	 * 
	 * 34.用户主页
	 */
	public static final  int getUserType=34;
	/**
	 * Default result: "/api.appsite.example/api/v1/user/getUserInfo"; this path is separate from
	 * getDetailUser on the next entry.
	 */
	public static  String getUser=new StringBuilder(ApiRootUrl).append("user/getUserInfo").toString();

	/**
	 * 
	 * 35.用户中心信息
	 */
	public static final  int getDetailUserType=35;
	/**
	 * Same path as getUserExtendInfo (type 6018), so types 35 and 6018 both resolve to
	 * ".../api/v1/user/getUserExtendInfo".
	 */
	public static  String getDetailUser=new StringBuilder(ApiRootUrl).append("user/getUserExtendInfo").toString();


	/**
	 * 
	 * 36.用户中心足迹
	 */
	public static final  int getUserFootprintsType=36;
	public static  String getUserFootprints=new StringBuilder(ApiRootUrl).append("content/getUserFootprints").toString();
	/**
	 *  80.查看他人的足迹
	 */
	public static final  int getTaUserFootType=80;
	/**
	 * Type 80 is declared between 36 and 37. The map is keyed only by value, so its place in the
	 * file has no effect on lookup.
	 */
	public static  String getTaUserFoot=new StringBuilder(ApiRootUrl).append("content/getTaUserFoot").toString();



	/**
	 * 
	 * 37.判断关注者是否已关注过对方
	 */
	public static final  int isAddCareYetType=37;
	/**
	 * Default result: "/api.appsite.example/api/v1/pri/follow/isAddCareYet".
	 */
	public static  String isAddCareYet=new StringBuilder(ApiRootUrl).append("pri/follow/isAddCareYet").toString();


	/**
	 * 
	 * 38.关注用户
	 */
	public static final  int doFollowType=38;
	public static  String doFollow=new StringBuilder(ApiRootUrl).append("pri/follow/addCare").toString();

	/**
	 * 
	 * 39.取消关注用户
	 */
	public static final  int cancelCareType=39;
	public static  String cancelCare=new StringBuilder(ApiRootUrl).append("pri/follow/cancelCare").toString();

	/**
	 * 
	 * 41.获取文章详情
	 */
	public static final  int getArticleDetailType=41;
	public static  String getArticleDetail=new StringBuilder(ApiRootUrl).append("content/getArticleDetail").toString();

	/**
	 * 
	 * 42.添加一篇普通文章
	 */
	public static final  int addArticleType=42;
	public static  String addArticle=new StringBuilder(ApiRootUrl).append("pri/content/addArticle").toString();

	/**
	 * 
	 * 43.删除文章
	 */
	public static final  int deleteArticleType=43;
	public static  String deleteArticle=new StringBuilder(ApiRootUrl).append("pri/content/deleteArticle").toString();


	/**
	 * 
	 * 44.检测文章是否被评价
	 */
	public static final  int ifEvaluateArticleYetType=44;
	public static  String ifEvaluateArticleYet=new StringBuilder(ApiRootUrl).append("pri/content/ifEvaluateArticleYet").toString();

	/**
	 * 
	 * 4401.判断当前用户是否已评判内容
	 */
	public static final  int isContentEvalueType=4401;
	/**
	 * Type 4401 sits outside the 1 to 80 run; it has its own path and its own map entry.
	 */
	public static  String isContentEvalue=new StringBuilder(ApiRootUrl).append("pri/content/isContentEvalue").toString();



	/**
	 * 
	 * 45.对一篇文章 做出评判
	 */
	public static final  int addArticleEvaluateType=45;
	public static  String addArticleEvaluate=new StringBuilder(ApiRootUrl).append("pri/content/addArticleEvaluate").toString();


	/**
	 * 
	 * 46.评论列表
	 */
	public static final  int  getArticleCommentsListType=46;
	public static  String getArticleCommentsList=new StringBuilder(ApiRootUrl).append("content/getArticleCommentsList").toString();



	/**
	 * 
	 * 47.添加评论
	 */
	public static final  int  addArticleCommentType=47;
	public static  String addArticleComment=new StringBuilder(ApiRootUrl).append("pri/content/addArticleComment").toString();


	/**
	 * 
	 * 48.删除评论
	 */
	public static final  int  delArticleCommentType=48;
	public static  String delArticleComment=new StringBuilder(ApiRootUrl).append("pri/content/delArticleComment").toString();



	/**
	 * 
	 * 49.获取一般晒的详细信息
	 */
	public static final  int  getWinSignDetailType=49;
	public static  String getWinSignDetail=new StringBuilder(ApiRootUrl).append("content/getWinSignDetail").toString();


	/**
	 * 
	 * 50.添加晒晒
	 */
	public static final  int  doAddWinSignType=50;
	/**
	 * Default result: "/api.appsite.example/api/v1/pri/content/addWinSignAndroid".
	 */
	public static  String doAddWinSign=new StringBuilder(ApiRootUrl).append("pri/content/addWinSignAndroid").toString();


	/**
	 * 
	 * 51.删除一条一般成果
	 */
	public static final  int  deleteWinSignType=51;
	public static  String deleteWinSign=new StringBuilder(ApiRootUrl).append("pri/content/deleteWinSign").toString();




	/**
	 * 
	 * 52.获取一般  晒晒回复列表
	 */
	public static final  int  getSignRepliesListType=52;
	public static  String getSignRepliesList=new StringBuilder(ApiRootUrl).append("content/getSignRepliesList").toString();


	/**
	 * 
	 * 53.添加晒晒回复评论
	 */
	public static final  int  addSignReplyType=53;
	public static  String addSignReply=new StringBuilder(ApiRootUrl).append("pri/content/addSignReply").toString();


	/**
	 * 
	 * 54.删除晒晒回复
	 */
	public static final  int  delSignReplyType=54;
	public static  String delSignReply=new StringBuilder(ApiRootUrl).append("pri/content/delSignReply").toString();


	/**
	 * 
	 * 55.获取一条普通讨论的详情
	 */
	public static final  int  getSeekHelpDetailType=55;
	public static  String getSeekHelpDetail=new StringBuilder(ApiRootUrl).append("content/getSeekHelpDetail").toString();



	/**
	 * 
	 * 56.新增普通讨论
	 */
	public static final  int  addSeekHelpType=56;
	public static  String addSeekHelp=new StringBuilder(ApiRootUrl).append("pri/content/addSeekHelp").toString();



	/**
	 * 
	 * 57.删除普通讨论文章
	 */
	public static final  int  deleteSeekHelpType=57;
	public static  String deleteSeekHelp=new StringBuilder(ApiRootUrl).append("pri/content/deleteSeekHelp").toString();



	/**
	 * 
	 * 58.获取普通讨论的回复列表
	 */
	public static final  int  getAnswerListType=58;
	public static  String getAnswerList=new StringBuilder(ApiRootUrl).append("content/getAnswerList").toString();


	/**
	 * 
	 * 59.新增普通讨论回复
	 */
	public static final  int  addAnswerType=59;
	public static  String addAnswer=new StringBuilder(ApiRootUrl).append("pri/content/addAnswer").toString();


	/**
	 * 
	 * 60.删除普通讨论回复
	 */
	public static final  int  delAnswerType=60;
	public static  String delAnswer=new StringBuilder(ApiRootUrl).append("pri/content/delAnswer").toString();



	/**
	 * 
	 * 61.设置最佳回复
	 */
	public static final  int  setBestAnswerType=61;
	public static  String setBestAnswer=new StringBuilder(ApiRootUrl).append("pri/content/setBestAnswer").toString();




	/**
	 * 
	 * 62.获取举报分类列表
	 */
	public static final  int  getCategoryListType=62;
	/**
	 * Default result: "/api.appsite.example/api/v1/report/getCategoryList"; doReport below shares
	 * the report/ prefix.
	 */
	public static  String getCategoryList=new StringBuilder(ApiRootUrl).append("report/getCategoryList").toString();




	/**
	 * 
	 * 63.举报
	 */
	public static final  int  doReportType=63;
	public static  String doReport=new StringBuilder(ApiRootUrl).append("report/addReport").toString();





	/**
	 * 
	 * 64.获取客户端某一类型的推送消息
	 */
	public static final  int  getMsgListByUserIDType=64;
	public static  String getMsgListByUserID=new StringBuilder(ApiRootUrl).append("pri/push/getMsgListByUserID").toString();





	/**
	 * 
	 * 65.获取广告看点的页面配置（即有哪些显示，哪些不显示）
	 */
	public static final  int  getLoadConfigType=65;
	/**
	 * Default result: "/api.appsite.example/api/v1/push/getLoadConfig".
	 */
	public static  String getLoadConfig=new StringBuilder(ApiRootUrl).append("push/getLoadConfig").toString();




	/**
	 * 
	 * 66.能关注我数统计接口
	 */
	public static final  int  getWhoCanConcernMeCountType=66;
	public static  String getWhoCanConcernMeCount=new StringBuilder(ApiRootUrl).append("pri/user/getWhoCanConcernMeCount").toString();

	/**
	 * 
	 * 67.能关注我的人分页接口
	 */
	public static final  int  getWhoCanConcernMeType=67;
	public static  String getWhoCanConcernMe=new StringBuilder(ApiRootUrl).append("pri/user/getWhoCanConcernMe").toString();


	/**
	 * 
	 * 68.需要我去联系人呼声数
	 */
	public static final  int  getPeopleNeedMyConcernCountType=68;
	public static  String getPeopleNeedMyConcernCount=new StringBuilder(ApiRootUrl).append("pri/user/getPeopleNeedMyConcernCount").toString();


	/**
	 * 
	 * 69.需要我去联系人列表分页接口
	 */
	public static final  int  getPeopleNeedMyConcernType=69;
	public static  String getPeopleNeedMyConcern=new StringBuilder(ApiRootUrl).append("pri/user/getPeopleNeedMyConcern").toString();




	/**
	 * 
	 * 70.查询手机端广告接口
	 */
	public static final  int  getMobileAdType=70;
	/**
	 * Distinct from getPerMobileAd (type 6023, pub/perMobileAd); the two ad types resolve to
	 * different paths.
	 */
	public static  String getMobileAd=new StringBuilder(ApiRootUrl).append("push/getMobileAd").toString();



	/**
	 * 
	 * 71.通过code获取地区名称
	 */
	public static final  int  getAreaNameByCodeType=71;
	public static  String getAreaNameByCode=new StringBuilder(ApiRootUrl).append("pri/other/getAreaNameByCode").toString();



	/**
	 * 
	 * 72.上传图片
	 */
	public static final  int  uploadPicType=72;
	/**
	 * Default result: "/api.appsite.example/api/v1/pri/upload/uploadImage".
	 */
	public static  String uploadPic=new StringBuilder(ApiRootUrl).append("pri/upload/uploadImage").toString();


	/**
	 * 
	 * 722.上传专家认证图片
	 */
	public static final  int  uploadPicType1=722;
	/**
	 * Same path as uploadPic, so keys 72 and 722 resolve to identical strings. The URL alone does
	 * not distinguish the two uploads.
	 */
	public static  String uploadPic1=new StringBuilder(ApiRootUrl).append("pri/upload/uploadImage").toString();

	/**
	 * 
	 * 73.上传图片到临时的
	 */
	public static final  int  uploadTempType=73;
	/**
	 * A different path from uploadPic: pri/upload/uploadTempImage.
	 */
	public static  String uploadTemp=new StringBuilder(ApiRootUrl).append("pri/upload/uploadTempImage").toString();



	/**
	 * 
	 * 74.查询最新版本
	 */
	public static final  int  getLatestMobileVersionType=74;
	/**
	 * A separate path from getVersionUpdate (type 6049), so the two version checks resolve to
	 * different URLs.
	 */
	public static  String getLatestMobileVersion=new StringBuilder(ApiRootUrl).append("other/getLatestMobileVersion").toString();




	/**
	 * 
	 * 75.设备推送注册
	 */
	public static final  int  regDeviceType=75;
	/**
	 * Default result: "/api.appsite.example/api/v1/device/reg".
	 */
	public static  String regDevice=new StringBuilder(ApiRootUrl).append("device/reg").toString();

	/**
	 * 
	 * 76.相互拉黑
	 */
	public static final  int  blackRelationType=76;
	public static  String blackRelation=new StringBuilder(ApiRootUrl).append("pri/other/blackRelation").toString();

	/**
	 * 
	 * 77.通过回复获得文章详情
	 */
	public static final  int  getArticleDetailByCommentIDType=77;
	public static  String getArticleDetailByCommentID=new StringBuilder(ApiRootUrl).append("content/getArticleDetailByCommentID").toString();


	/**
	 * 
	 * 78.通过回复获得晒晒详情
	 */
	public static final  int  getWinSignDetailByReplyIDType=78;
	public static  String getWinSignDetailByReplyID=new StringBuilder(ApiRootUrl).append("content/getWinSignDetailByReplyID").toString();

	/**
	 * 
	 * 79.通过回复获得讨论详情
	 */
	public static final  int  getSeekHelpDetailByAnswerIDType=79;
	public static  String getSeekHelpDetailByAnswerID=new StringBuilder(ApiRootUrl).append("content/getSeekHelpDetailByAnswerID").toString();


	/**
	 * 
	 * 5001.附近关注圈
	 */
	public static final  int  getNearByCareRingType=5001;
	/**
	 * 5001 starts a separate block of type numbers. No field uses 5004, so getUrlByKey(5004)
	 * returns null.
	 */
	public static  String getNearByCareRing=new StringBuilder(ApiRootUrl).append("group/getNearGroup").toString();



	/**
	 * 
	 * 5002.关注圈讨论话题页面
	 */
	public static final  int  getTopicRingType=5002;
	public static  String getTopicRing=new StringBuilder(ApiRootUrl).append("topic/groupTopics").toString();



	/**
	 * 
	 * 5003.第一阶段标签呼声与擅长列表
	 */
	public static final  int  getFirstLabelType=5003;
	public static  String getFirstLabel=new StringBuilder(ApiRootUrl).append("label/firstLabelLib").toString();


	/**
	 * 5005.我的关注圈列表
	 */
	public static final  int  getMyGroupType=5005;
	public static  String getMyGroup=new StringBuilder(ApiRootUrl).append("pri/group/getMyGroup").toString();


	/**
	 * 5006.关注圈介绍页面
	 */
	public static final  int  getGroupIntroType=5006;
	/**
	 * Type 5006 maps to pri/group/getGroupInfo, while type 5008 (getGroupIntro1) maps to
	 * group/groupIntro, so the two intro types differ in path.
	 */
	public static  String getGroupIntro=new StringBuilder(ApiRootUrl).append("pri/group/getGroupInfo").toString();


	/**
	 * 5007.关注圈动态页面
	 */
	public static final  int  getGroupInfoTopicsType=5007;
	public static  String getGroupInfoTopics=new StringBuilder(ApiRootUrl).append("group/getGroupInfoTopics").toString();




	/**
	 * 5008.关注圈介绍页面
	 */
	public static final  int  getGroupIntro1Type=5008;
	/**
	 * Differs from getGroupIntro (5006) in path; see above.
	 */
	public static  String getGroupIntro1=new StringBuilder(ApiRootUrl).append("group/groupIntro").toString();



	/**
	 * 5009.加入和取消加入关注圈
	 */
	public static final  int  getJoinGroupType=5009;
	public static  String getJoinGroup=new StringBuilder(ApiRootUrl).append("pri/group/joinGroup").toString();




	/**
	 * 5010.加入圈子审核页面
	 */
	public static final  int  getJoinGroupAuditType=5010;
	public static  String getJoinGroupAudit=new StringBuilder(ApiRootUrl).append("pri/group/joinGroupAudit").toString();

	/**
	 * 5011.审核通过加入关注圈
	 */
	public static final  int  getPassGroupAuditType=5011;
	public static  String getPassGroupAudit=new StringBuilder(ApiRootUrl).append("pri/group/passJoinGroup").toString();


	/**
	 * 5012.审核不通过加入关注圈
	 */
	public static final  int  getNoPassGroupAuditType=5012;
	public static  String getNoPassGroupAudit=new StringBuilder(ApiRootUrl).append("pri/group/noPassJoinGroup").toString();

	/**
	 * 5013.关注圈成员列表
	 */
	public static final  int  getGroupMemberType=5013;
	public static  String getGroupMember=new StringBuilder(ApiRootUrl).append("group/groupMember").toString();




	/**
	 * 5014.关注圈的成员页面-共同关注
	 */
	public static final  int  getGroupCommonMemberType=5014;
	public static  String getGroupCommonMember=new StringBuilder(ApiRootUrl).append("group/groupCommonMember").toString();



	/**
	 * 5015.发表话题
	 */
	public static final  int  getAddTopicsType=5015;
	public static  String getAddTopics=new StringBuilder(ApiRootUrl).append("pri/topic/addTopics").toString();


	/**
	 * 5016.编辑话题
	 */
	public static final  int  getEditTopicsType=5016;
	public static  String getEditTopics=new StringBuilder(ApiRootUrl).append("pri/topic/editTopics").toString();




	/**
	 * 5017.话题详情
	 */
	public static final  int  getTopicsDetilType=5017;
	public static  String getTopicsDetil=new StringBuilder(ApiRootUrl).append("topic/topicDetail").toString();


	/**
	 * 5018.话题回复列表
	 */
	public static final  int  getTopicsReplyType=5018;
	public static  String getTopicsReply=new StringBuilder(ApiRootUrl).append("topic/topicReply").toString();



	/**
	 * 5019.添加回帖
	 */
	public static final  int  getAddPostReplyType=5019;
	public static  String getAddPostReply=new StringBuilder(ApiRootUrl).append("pri/topic/addPost").toString();



	/**
	 * 5020.删除回帖
	 */
	public static final  int  getDelPostReplyType=5020;
	public static  String getDelPostReply=new StringBuilder(ApiRootUrl).append("pri/topic/delPost").toString();




	/**
	 * 5021
	 *删除帖子
	 */
	public static final  int  getDelTopicsType=5021;
	public static  String getDelTopics=new StringBuilder(ApiRootUrl).append("pri/topic/delTopics").toString();




	/**
	 *  6001
	 *附近活动
	 */
	public static final  int  getNearActiveType=6001;
	/**
	 * 6001 starts another block of type numbers, running through 6053 in this class.
	 */
	public static  String getNearActive=new StringBuilder(ApiRootUrl).append("active/getNearActive").toString();




	/**
	 *  6002
	 *我的活动
	 */
	public static final  int  getMyActiveType=6002;
	public static  String getMyActive=new StringBuilder(ApiRootUrl).append("pri/active/getMyActive").toString();


	/**
	 *  6003
	 * 获取活动详情
	 */
	public static final  int  getActiveInfoType=6003;
	/**
	 * Default result: "/api.appsite.example/api/v1/pri/active/activeInfo".
	 */
	public static  String getActiveInfo=new StringBuilder(ApiRootUrl).append("pri/active/activeInfo").toString();



	/**
	 *  6004
	 * 评论列表
	 */
	public static final  int  getActiveCommentListType=6004;
	public static  String getActiveCommentList=new StringBuilder(ApiRootUrl).append("active/activeCommentList").toString();




	/**
	 *  6005
	 * 活动添加评论
	 */
	public static final  int  getActiveAddCommentType=6005;
	public static  String getActiveAddComment=new StringBuilder(ApiRootUrl).append("pri/active/addComment").toString();

	/**
	 *  6006
	 * 新增线上活动
	 */
	public static final  int  getTnternetActiveType=6006;
	public static  String getTnternetActive=new StringBuilder(ApiRootUrl).append("pri/active/internetActive").toString();





	/**
	 *  6007
	 * 删除活动
	 */
	public static final  int  getDelActiveType=6007;
	public static  String getDelActive=new StringBuilder(ApiRootUrl).append("pri/active/delActive").toString();


	/**
	 *  6008
	 * 删除活动评论
	 */
	public static final  int  getDelCommentType=6008;
	public static  String getDelComment=new StringBuilder(ApiRootUrl).append("pri/active/delComment").toString();


	/**
	 *  6009
	 * 报名活动
	 */
	public static final  int  getSignUpType=6009;
	public static  String getSignUp=new StringBuilder(ApiRootUrl).append("pri/active/signUpActive").toString();


	/**
	 *  6010
	 * 加入活动
	 */
	public static final  int  getJoinActiveType=6010;
	public static  String getJoinActive=new StringBuilder(ApiRootUrl).append("pri/active/joinActive").toString();


	/**
	 *  6011
	 * 取消加入活动
	 */
	public static final  int  getCancelJoinActiveType=6011;
	public static  String getCancelJoinActive=new StringBuilder(ApiRootUrl).append("pri/active/cancelJoinActive").toString();


	/**
	 *  6012
	 * 活动添加相关照片
	 */
	public static final  int  getAddActivePhotosType=6012;
	public static  String getAddActivePhotos=new StringBuilder(ApiRootUrl).append("pri/active/addActivePhotos").toString();




	/**
	 *  6013
	 * 发现首页
	 */
	public static final  int  getFindType=6013;
	/**
	 * Default result: "/api.appsite.example/api/v1/pub/find".
	 */
	public static  String getFind=new StringBuilder(ApiRootUrl).append("pub/find").toString();



	/**
	 *  6014
	 * 发现首页-找米|找专家-点击关注
	 */
	public static final  int  getFirstSecLabelLibType=6014;
	/**
	 * Same path, label/firstSecCheckLabel, as getHotFirstSecLabelLib (type 6019). Types 6014 and
	 * 6019 therefore resolve to the same string.
	 */
	public static  String getFirstSecLabelLib=new StringBuilder(ApiRootUrl).append("label/firstSecCheckLabel").toString();





	/**
	 *  6015
	 * 发现首页-找米|找专家-点击擅长
	 */
	public static final  int  getFirstSecLabelLibAdeptType=6015;
	public static  String getFirstSecLabelLibAdept=new StringBuilder(ApiRootUrl).append("label/firstSecCheckLabelAdept").toString();


	/**
	 *  6016
	 * 需要帮忙
	 */
	public static final  int  getNeedHelpType=6016;
	public static  String getNeedHelp=new StringBuilder(ApiRootUrl).append("pri/user/getNeedHelpUser").toString();

	/**
	 *  6017
	 * 关注标签下的唯一成果
	 */
	public static final  int  getMyCareThingOneType=6017;
	public static  String getMyCareThingOne=new StringBuilder(ApiRootUrl).append("pri/my/myCareThingOne").toString();




	/**
	 *  6018
	 * 查询用户的标签关注信息及补充信息
	 */
	public static final  int  getUserExtendInfoType=6018;
	/**
	 * Same path as getDetailUser (type 35).
	 */
	public static  String getUserExtendInfo=new StringBuilder(ApiRootUrl).append("user/getUserExtendInfo").toString();


	/**
	 *  修改用户资料（与 doUpdateUserInfoType 共用类型 4，映射时覆盖前者）
	 */
	public static final  int  doUpdateUsersInfoType=4;
	/**
	 * Default result: "/api.appsite.example/api/v1/pri/user/updateUsers", which is what
	 * getUrlByKey(4) returns after the static block runs.
	 */
	public static  String doUpdateUsersInfo=new StringBuilder(ApiRootUrl).append("pri/user/updateUsers").toString();



	/**
	 *  6019
	 * 热点呼声中的添加关注,和取消关注
	 */
	public static final  int  getHotFirstSecLabelLibType=6019;
	/**
	 * Identical to getFirstSecLabelLib (type 6014).
	 */
	public static  String getHotFirstSecLabelLib=new StringBuilder(ApiRootUrl).append("label/firstSecCheckLabel").toString();



	/**
	 *  6020
	 * 从用户列表中，删除相应绑定手机
	 */
	public static final  int  getCancelBindType=6020;
	public static  String getCancelBind=new StringBuilder(ApiRootUrl).append("pri/user/cancelBind").toString();


	/**
	 *  6021
	 * 用户绑定手机列表
	 */
	public static final  int  getBindListType=6021;
	public static  String getBindList=new StringBuilder(ApiRootUrl).append("pri/user/bindList").toString();




	/**
	 *  6022
	 * 获取当前代理用户的信息，及其绑定手机的信息
	 */
	public static final  int  getBindLoginUserType=6022;
	public static  String getBindLoginUser=new StringBuilder(ApiRootUrl).append("pri/user/bindLoginUser").toString();



	/**
	 *  6023
	 * 广告接口
	 */
	public static final  int  getPerMobileAdType=6023;
	/**
	 * Default result: "/api.appsite.example/api/v1/pub/perMobileAd".
	 */
	public static  String getPerMobileAd=new StringBuilder(ApiRootUrl).append("pub/perMobileAd").toString();


	/**
	 *  6024
	 * 伙伴分页列表
	 */
	public static final  int  getPartnerPageType=6024;
	public static  String getPartnerPage=new StringBuilder(ApiRootUrl).append("pri/user/getPartnerPage").toString();




	/**
	 *  6025
	 * 手机号和昵称匹配查询
	 */
	public static final  int  getFindUserType=6025;
	public static  String getFindUser=new StringBuilder(ApiRootUrl).append("user/findUser").toString();




	/**
	 *  6026
	 * 回复详情
	 */
	public static final  int  getReplyInfoType=6026;
	public static  String getReplyInfo=new StringBuilder(ApiRootUrl).append("content/getReplyInfo").toString();


	/**
	 *  6027
	 * 二级回复列表
	 */
	public static final  int  getChildReplyListType=6027;
	public static  String getChildReplyList=new StringBuilder(ApiRootUrl).append("content/getChildReplyList").toString();



	/**
	 *  6028
	 * 保存二级回复
	 */
	public static final  int  getSaveSecReplyType=6028;
	public static  String getSaveSecReply=new StringBuilder(ApiRootUrl).append("pri/content/saveSecReply").toString();


	/**
	 *  6029
	 * 删除二级回复
	 */
	public static final  int  getDelSecReplyType=6029;
	public static  String getDelSecReply=new StringBuilder(ApiRootUrl).append("pri/content/delSecReply").toString();




	/**6030
	 * 活动成员列表
	 */
	public static final  int  getActiveMembersType=6030;
	public static  String getActiveMembers=new StringBuilder(ApiRootUrl).append("active/activeMembersPage").toString();



	/**6031
	 * 获取答案回复列表
	 */
	public static final  int  getAnswerTalkListType=6031;
	public static  String getAnswerTalkList=new StringBuilder(ApiRootUrl).append("pri/content/getAnswerTalkList").toString();







	/**6032
	 * 保存答案回复
	 */
	public static final  int  saveAnswerTalktType=6032;
	public static  String saveAnswerTalk=new StringBuilder(ApiRootUrl).append("pri/content/saveAnswerTalk").toString();



	/**6033
	 * 用户评价
	 */
	public static final  int  addEvaluateInfoType=6033;
	/**
	 * The path sits directly under pri/ with no further segment, giving
	 * "/api.appsite.example/api/v1/pri/addEvaluateInfo" with the default server.
	 */
	public static  String addEvaluateInfo=new StringBuilder(ApiRootUrl).append("pri/addEvaluateInfo").toString();




	/**6034
	 * 通过位置信息获取城市名称及代码
	 */
	public static final  int  getCityByAddressType=6034;
	public static  String getCityByAddress=new StringBuilder(ApiRootUrl).append("pub/getCityByAddress").toString();


	/**6035
	 * 他人创建的关注圈列表
	 */
	public static final  int  getOtherCreateGroupListType=6035;
	public static  String getOtherCreateGroupList=new StringBuilder(ApiRootUrl).append("group/otherCreateGroupPage").toString();


	/**6036
	 * 他人加入的关注圈列表
	 */
	public static final  int  getOtherJoinGroupListType=6036;
	public static  String getOtherJoinGroupList=new StringBuilder(ApiRootUrl).append("group/otherJoinGroupPage").toString();



	/**6037
	 * 他人创建的活动列表
	 */
	public static final  int  getOtherCreateActiveType=6037;
	public static  String getOtherCreateActive=new StringBuilder(ApiRootUrl).append("active/otherCreateActivePage").toString();


	/**6038
	 * 他人加入的活动列表
	 */
	public static final  int  getOtherJoinActiveType=6038;
	public static  String getOtherJoinActive=new StringBuilder(ApiRootUrl).append("active/otherJoinActivePage").toString();




	/**6039
	 * 他人荣耀
	 */
	public static final  int  getOtherHonorType=6039;
	public static  String getOtherHonor=new StringBuilder(ApiRootUrl).append("user/otherHonor").toString();


	/**6040
	 * 手机注册验证码获取
	 */
	public static final  int  getPhoneCodeRegisterType=6040;
	public static  String getPhoneCodeRegister=new StringBuilder(ApiRootUrl).append("user/phoneCodeRegister").toString();


	/**6041
	 * 验证手机验证码是否一致
	 */
	public static final  int  getCheckPhoneCodeRegType=6041;
	public static  String getCheckPhoneCodeReg=new StringBuilder(ApiRootUrl).append("user/checkPhoneCodeReg").toString();




	/**6042
	 * 短信注册
	 */
	public static final  int  getRegisterType=6042;
	/**
	 * Distinct from register (type 2, user/create); the two types resolve to different paths.
	 */
	public static  String getRegister=new StringBuilder(ApiRootUrl).append("user/register").toString();




	/**6043
	 * 手机号是否已注册
	 */
	public static final  int  getIsPhoneRegisterType=6043;
	public static  String getIsPhoneRegister=new StringBuilder(ApiRootUrl).append("user/isPhoneRegister").toString();


	/**
	 * 6044
	 * 获取是否存在未读新系统消息或者个人消息（个人消息：未读私信）
	 */
	public static final  int  getNoReadMsgCountType=6044;
	/**
	 * Distinct from getUnReadMsgCount (type 17, pri/msg/getUnReadMsgCount).
	 */
	public static  String getNoReadMsgCount=new StringBuilder(ApiRootUrl).append("pri/msg/getNoReadMsgCount").toString();



	/**6045
	 * 获取用户认证信息
	 */
	public static final  int  getSelectUserConfirmType=6045;
	public static  String getSelectUserConfirm=new StringBuilder(ApiRootUrl).append("pri/user/selectUserConfirm").toString();




	/**6046
	 * 新增用户认证
	 */
	public static final  int  getAddUserConfirmType=6046;
	public static  String getAddUserConfirm=new StringBuilder(ApiRootUrl).append("pri/user/addUserConfirm").toString();




	/**6047
	 * 修改签名
	 */
	public static final  int  getUpdateUsersSingType=6047;
	public static  String getUpdateUsersSing=new StringBuilder(ApiRootUrl).append("pri/user/updateUsersSing").toString();


	/**
	 * 6048
	 * 获取关注的标签下成果总数
	 */
	public static final  int  getContentTotalType=6048;
	public static  String getContentTotal=new StringBuilder(ApiRootUrl).append("content/getContentTotal").toString();


	/**
	 * 6049
	 * 检测版本更新
	 */
	public static final  int  getVersionUpdateType=6049;
	/**
	 * No sub-directory follows the root, so this is "/api.appsite.example/api/v1/versionUpdate"
	 * with the default server.
	 */
	public static  String getVersionUpdate=new StringBuilder(ApiRootUrl).append("versionUpdate").toString();

	/**
	 * 6050
	 * 本企业绑定的专家列表
	 */
	public static final  int  getEntExpertListType=6050;
	public static  String getEntExpertList=new StringBuilder(ApiRootUrl).append("pri/expert/getEntExpertList").toString();
	/**
	 * 6051
	 * 专家解除绑定
	 */
	public static final  int  getExpertUnbindingType=6051;
	public static  String getExpertUnbinding=new StringBuilder(ApiRootUrl).append("pri/expert/getExpertUnbinding").toString();
	/**
	 * 6052
	 * 编辑认证信息
	 */
	public static final  int  getEntExpertItemByIDType=6052;
	public static  String getEntExpertItemByID=new StringBuilder(ApiRootUrl).append("pri/expert/getEntExpertItemByID").toString();

	/**
	 * 6053
	 * 专家-真实性审核
	 */
	public static final  int  getAuditEnterpriseType=6053;
	/**
	 * Last endpoint field. Any new one must be declared above the static block, because reading a
	 * later-declared field there by simple name is a compile error. It must also be put into
	 * keyValues, or getUrlByKey cannot reach it.
	 */
	public static  String getAuditEnterprise=new StringBuilder(ApiRootUrl).append("pri/expert/getAuditEnterprise").toString();

	/**
	 * Maps an int request type to its full path. Within this class it is written only by the
	 * static block and read only by getUrlByKey. The field is package-visible and not final, so
	 * code elsewhere in the package could still change it.
	 */
	static HashMap<Integer, String> keyValues=new HashMap<Integer,String>();
	static{
		// Runs once, after all field initializers above, because it comes last in the class; every
		// string read here already holds its built value. Each put boxes the int key to Integer. A
		// later put with an existing key replaces the earlier value instead of adding an entry.
		keyValues.put(loginType, login);
		keyValues.put(registerType, register);
		keyValues.put(openAccountType, openAccount);
		// Temporary entry: the type-4 put for doUpdateUsersInfo further down replaces it, so this
		// value does not survive class initialization.
		keyValues.put(doUpdateUserInfoType, doUpdateUserInfo);
		keyValues.put(findPwdType, findPwd);
		keyValues.put(resetPwdByMobileType, resetPwdByMobile);
		keyValues.put(changePswType, changePsw);
		keyValues.put(updateLocationType,updateLocation);
		// Keys 9 and 10 receive the same string value, so the two lookups cannot differ in result.
		keyValues.put(getHotConcernType, getHotConcern);
		keyValues.put(getPeopleTrendsType, getPeopleTrends);
		keyValues.put(getNoticeListType, getNoticeList);
		keyValues.put(getNoticeDetailType, getNoticeDetail);
		keyValues.put(delNoticeType, delNotice);
		keyValues.put(getPersonalMsgListType, getPersonalMsgList);
		keyValues.put(getPersonalMsgDetailType, getPersonalMsgDetail);
		keyValues.put(sendPersonalMsgType, sendPersonalMsg);
		keyValues.put(getUnReadMsgCountType, getUnReadMsgCount);
		keyValues.put(getIConcrenType, getIConcren);
		keyValues.put(getMyDynamicType, getMyDynamic);
		keyValues.put(getUsersICareType, getUsersICare);
		keyValues.put(getUsersWhoCareMeType, getUsersWhoCareMe);
		keyValues.put(getLabelWantType, getLabelWant);
		keyValues.put(getUserLibListType, getUserLibList);
		keyValues.put(updateUserLibType, updateUserLib);
		// Key 2300 is inserted between the 20s. HashMap insertion order has no effect on lookup.
		keyValues.put(saveRegUserLabelLibType, saveRegUserLabelLib);
		keyValues.put(getLabelAdeptType, getLabelAdept);
		keyValues.put(getUserAdeptListType, getUserAdeptList);
		keyValues.put(updateUserAdeptType, updateUserAdept);
		keyValues.put(getNoticeConfigType, getNoticeConfig);
		keyValues.put(setNoticeConfigType, setNoticeConfig);
		keyValues.put(getBlackListType, getBlackList);
		keyValues.put(addToBlackListType, addToBlackList);
		keyValues.put(removeBlackUserType, removeBlackUser);
		keyValues.put(addSuggestionType, addSuggestion);
		keyValues.put(getUserType, getUser);
		// Key 35 gets the same value that key 6018 receives below.
		keyValues.put(getDetailUserType, getDetailUser);
		keyValues.put(getUserFootprintsType, getUserFootprints);
		// Key 80 is put between 36 and 37, following the declaration order.
		keyValues.put(getTaUserFootType, getTaUserFoot);
		keyValues.put(isAddCareYetType, isAddCareYet);
		keyValues.put(doFollowType, doFollow);
		keyValues.put(cancelCareType, cancelCare);
		keyValues.put(getArticleDetailType, getArticleDetail);
		keyValues.put(addArticleType, addArticle);
		keyValues.put(deleteArticleType, deleteArticle);
		keyValues.put(ifEvaluateArticleYetType, ifEvaluateArticleYet);
		// Key 4401 is put between 44 and 45.
		keyValues.put(isContentEvalueType, isContentEvalue);
		keyValues.put(addArticleEvaluateType, addArticleEvaluate);
		keyValues.put(getArticleCommentsListType, getArticleCommentsList);
		keyValues.put(addArticleCommentType, addArticleComment);
		keyValues.put(delArticleCommentType, delArticleComment);
		keyValues.put(getWinSignDetailType, getWinSignDetail);
		keyValues.put(doAddWinSignType, doAddWinSign);
		keyValues.put(deleteWinSignType,deleteWinSign);
		keyValues.put(getSignRepliesListType, getSignRepliesList);
		keyValues.put(addSignReplyType, addSignReply);
		keyValues.put(delSignReplyType, delSignReply);
		keyValues.put(getSeekHelpDetailType, getSeekHelpDetail);
		keyValues.put(addSeekHelpType, addSeekHelp);
		keyValues.put(deleteSeekHelpType, deleteSeekHelp);
		keyValues.put(getAnswerListType, getAnswerList);
		keyValues.put(addAnswerType, addAnswer);
		keyValues.put(delAnswerType, delAnswer);
		keyValues.put(setBestAnswerType, setBestAnswer);
		keyValues.put(getCategoryListType, getCategoryList);
		keyValues.put(doReportType, doReport);
		keyValues.put(getMsgListByUserIDType, getMsgListByUserID);
		keyValues.put(getLoadConfigType, getLoadConfig);
		keyValues.put(getWhoCanConcernMeCountType, getWhoCanConcernMeCount);
		keyValues.put(getWhoCanConcernMeType, getWhoCanConcernMe);
		keyValues.put(getPeopleNeedMyConcernCountType, getPeopleNeedMyConcernCount);
		keyValues.put(getPeopleNeedMyConcernType, getPeopleNeedMyConcern);
		keyValues.put(getMobileAdType, getMobileAd);
		keyValues.put(getAreaNameByCodeType, getAreaNameByCode);
		keyValues.put(uploadPicType, uploadPic);
		// Key 722 holds the same string as key 72.
		keyValues.put(uploadPicType1, uploadPic1);
		keyValues.put(uploadTempType, uploadTemp);
		keyValues.put(getLatestMobileVersionType, getLatestMobileVersion);
		keyValues.put(regDeviceType, regDevice);
		keyValues.put(blackRelationType, blackRelation);
		keyValues.put(getArticleDetailByCommentIDType, getArticleDetailByCommentID);
		keyValues.put(getWinSignDetailByReplyIDType, getWinSignDetailByReplyID);
		keyValues.put(getSeekHelpDetailByAnswerIDType, getSeekHelpDetailByAnswerID);
		// First entry of the 5000 block.
		keyValues.put(getNearByCareRingType, getNearByCareRing);
		keyValues.put(getTopicRingType, getTopicRing);
		keyValues.put(getFirstLabelType, getFirstLabel);
		keyValues.put(getMyGroupType, getMyGroup);
		keyValues.put(getGroupIntroType, getGroupIntro);
		keyValues.put(getGroupIntro1Type, getGroupIntro1);
		keyValues.put(getGroupInfoTopicsType, getGroupInfoTopics);
		keyValues.put(getJoinGroupType, getJoinGroup);
		keyValues.put(getJoinGroupAuditType, getJoinGroupAudit);
		keyValues.put(getPassGroupAuditType, getPassGroupAudit);
		keyValues.put(getNoPassGroupAuditType, getNoPassGroupAudit);
		keyValues.put(getGroupMemberType, getGroupMember);
		keyValues.put(getGroupCommonMemberType, getGroupCommonMember);
		keyValues.put(getAddTopicsType, getAddTopics);
		keyValues.put(getEditTopicsType, getEditTopics);
		// Keys 6001 and 6002 are put among the 5000s; position does not matter, only the key.
		keyValues.put(getNearActiveType, getNearActive);
		keyValues.put(getMyActiveType, getMyActive);
		keyValues.put(getTopicsDetilType, getTopicsDetil);
		keyValues.put(getTopicsReplyType, getTopicsReply);
		keyValues.put(getAddPostReplyType, getAddPostReply);
		keyValues.put(getDelPostReplyType, getDelPostReply);
		keyValues.put(getDelTopicsType, getDelTopics);
		keyValues.put(getActiveInfoType, getActiveInfo);
		keyValues.put(getActiveCommentListType, getActiveCommentList);
		keyValues.put(getActiveAddCommentType, getActiveAddComment);
		keyValues.put(getTnternetActiveType, getTnternetActive);
		keyValues.put(getDelActiveType, getDelActive);
		keyValues.put(getDelCommentType, getDelComment);
		keyValues.put(getSignUpType, getSignUp);
		keyValues.put(getJoinActiveType, getJoinActive);
		keyValues.put(getCancelJoinActiveType, getCancelJoinActive);
		keyValues.put(getAddActivePhotosType, getAddActivePhotos);
		keyValues.put(getFindType, getFind);
		keyValues.put(getFirstSecLabelLibType, getFirstSecLabelLib);
		keyValues.put(getFirstSecLabelLibAdeptType, getFirstSecLabelLibAdept);
		keyValues.put(getNeedHelpType, getNeedHelp);
		keyValues.put(getMyCareThingOneType, getMyCareThingOne);
		// Same string as key 35.
		keyValues.put(getUserExtendInfoType, getUserExtendInfo);
		// Second put for key 4: it replaces doUpdateUserInfo's entry, so getUrlByKey(4) gives
		// ".../api/v1/pri/user/updateUsers" with the default server. Moving this line above that
		// earlier put would reverse which path type 4 resolves to.
		keyValues.put(doUpdateUsersInfoType, doUpdateUsersInfo);
		// Key 6019 gets the same string as key 6014.
		keyValues.put(getHotFirstSecLabelLibType, getHotFirstSecLabelLib);
		keyValues.put(getCancelBindType, getCancelBind);
		keyValues.put(getBindListType, getBindList);
		keyValues.put(getBindLoginUserType, getBindLoginUser);
		keyValues.put(getPerMobileAdType, getPerMobileAd);
		keyValues.put(getPartnerPageType, getPartnerPage);
		keyValues.put(getFindUserType, getFindUser);
		keyValues.put(getReplyInfoType, getReplyInfo);
		keyValues.put(getChildReplyListType, getChildReplyList);
		keyValues.put(getSaveSecReplyType, getSaveSecReply);
		keyValues.put(getDelSecReplyType, getDelSecReply);
		keyValues.put(getActiveMembersType, getActiveMembers);
		keyValues.put(getAnswerTalkListType, getAnswerTalkList);
		keyValues.put(saveAnswerTalktType, saveAnswerTalk);
		keyValues.put(addEvaluateInfoType, addEvaluateInfo);
		keyValues.put(getCityByAddressType, getCityByAddress);
		keyValues.put(getOtherCreateGroupListType, getOtherCreateGroupList);
		keyValues.put(getOtherJoinGroupListType, getOtherJoinGroupList);
		keyValues.put(getOtherCreateActiveType, getOtherCreateActive);
		keyValues.put(getOtherJoinActiveType, getOtherJoinActive);
		keyValues.put(getOtherHonorType, getOtherHonor);
		keyValues.put(getPhoneCodeRegisterType, getPhoneCodeRegister);
		keyValues.put(getCheckPhoneCodeRegType, getCheckPhoneCodeReg);
		keyValues.put(getRegisterType, getRegister);
		keyValues.put(getIsPhoneRegisterType, getIsPhoneRegister);
		keyValues.put(getNoReadMsgCountType, getNoReadMsgCount);
		keyValues.put(getSelectUserConfirmType, getSelectUserConfirm);
		keyValues.put(getAddUserConfirmType, getAddUserConfirm);
		keyValues.put(getUpdateUsersSingType, getUpdateUsersSing);
		keyValues.put(getContentTotalType, getContentTotal);
		// Key 6049 maps to the versionUpdate path, separate from key 74.
		keyValues.put(getVersionUpdateType, getVersionUpdate);
		keyValues.put(getEntExpertListType, getEntExpertList);
		keyValues.put(getExpertUnbindingType, getExpertUnbinding);
		keyValues.put(getEntExpertItemByIDType, getEntExpertItemByID);
		// Last entry. A new endpoint needs its own put here with an unused key, or it will not be
		// found, or it will replace another mapping.
		keyValues.put(getAuditEnterpriseType, getAuditEnterprise);

	}

	/**
	 * Returns the path registered for a request type, or null when no put used that number, such
	 * as 0, 40 or 5004. A null result needs handling before it is used as a URL. Example:
	 * getUrlByKey(2) with the default server gives "/api.appsite.example/api/v1/user/create".
	 */
	public static String getUrlByKey(int key){
		// The int argument is boxed to Integer to match the map's key type; equal numbers find the
		// same entry.
		return keyValues.get(key);
	}



}
