/*
 * Builds, once at class initialization, the full HTTP endpoint addresses the client calls, by
 * joining a server base read from the system property eltetec.server with fixed paths. The base
 * gets a slash and then api/v1/ to form ApiRootUrl, and every endpoint constant below is
 * ApiRootUrl plus a relative path, so one property value moves all of them to another server. The
 * image base and the upload address read the same property with their own fallbacks. Without the
 * property they point at three different hosts; with it, all three share one host. Nothing here
 * sends requests; callers only read these strings.
 */
package com.eltetec.utils.http;

/**
 * All members are static, and their initializers run top to bottom the first time a field that is
 * not a compile-time constant is read. So eltetec.server must already be set by then, and later
 * changes to the property have no effect. Reading isShowLog or DEFAULT_KEY alone does not start
 * that initialization.
 */
public class WebConst {
	public static String kHostUrl=System.getProperty("eltetec.server", "http://api.sample.example")+"/";
	public static String ApiRootUrl=kHostUrl+"api/v1/";
	public static String imgBaseUrl=System.getProperty("eltetec.server", "http://file.sample.example")+"/img/user/icon/";
	/**上传图片 */
	public static final String UPLOADPIC=System.getProperty("eltetec.server", "http://upload.sample.example")+"/uploadFile?action=uploadPic";

	/**
	 * A compile-time constant, so javac copies the value into every class that reads it, and
	 * changing it takes effect only after those classes are recompiled. The URL fields are not
	 * inlined this way, because their values come from System.getProperty at run time.
	 */
	public static final boolean isShowLog = true;

	/**
	 * Also a compile-time constant, inlined into callers like isShowLog. Unlike the addresses, it
	 * does not depend on eltetec.server or any other property.
	 */
	public static final String DEFAULT_KEY = "YOUR_DEFAULT_KEY";
	/**登录 */
	public static final String LOGIN = ApiRootUrl + "user/login";
	/**退出登录 */
	public static final String LOGIN_OUT = ApiRootUrl + "pri/user/loginOut";
	/**第三方登陆 */
	public static final String LOGIN_THIRD = ApiRootUrl + "user/bindUser";
	/**发送文字状态接口 */
	public static final String PUBLISH_POST_TEXT = ApiRootUrl + "pri/content/addWinSign";
	/**发布求助状态 */
	public static final String PUBLISH_POST_ADD_SEEK_HELP = ApiRootUrl + "pri/content/addSeekHelp";
	/** 查询周围人动态*/
	public static final String GET_PEOPLE_TRENDS = ApiRootUrl+"content/getAroundDynamicContent";
	/**查询关注的人的动态 */
	public static final String MY_DYNAMIC = ApiRootUrl+"my/toTaDynamicList";
	/**注册设备 */
	public static String regDevice = ApiRootUrl+"pri/device/reg";
	
    /******************************************************* 发现列表 *************************/
	/**车友秀列表 */
	public static final String GET_VIEWPAGER_DATA = ApiRootUrl+"square/getCommendListImg";
	/**附近的人 */
	public static final String  GET_NEAR_USER_LIST= ApiRootUrl+"square/getNearUserListIndex";
	/**热门车友群 */
	public static final String GET_HOT_GROUPChAT_LIST = ApiRootUrl+"square/getHotChatGroupListIndex";

	 /*********************************************** 评论***************************/
    /***通过标签和内容查询说说 */
    public static final String GET_LABLE_SIGN_LIST = ApiRootUrl+"square/getLableSignList";
    /** 获取推荐标签集 */
    public static final String GET_COMMEND_LABLE = ApiRootUrl+"square/getCommendLable";
    /**获取主动态详情信息 */
    public static final String GET_DYNAMIC_DETAIL_CONTENT= ApiRootUrl+"dynamic/getContent";
    /** 获取主动态评论回复的列表 */
    public static final String GET_DYNAMIC_TO_REPLAY_LIST= ApiRootUrl+"pubComment/getReplyList";
    /** 保存回复的动态*/
    public static final String SAVE_REPLAY= ApiRootUrl+"pri/pubComment/saveReply";
    /** 获取拉我动态的信息 **/
    public static final String GET_FRIEND_DYNAMIC_MSG= ApiRootUrl+"pri/msg/getFriendDynamicMsg";
    /** 查询好友动态列表信息 */
    public static final String DYNAMIC_LIST_QUERY = ApiRootUrl+"pri/dynamic/getFriendDynamicList";
    /**抱一下成员列表 */
    public static final String HUG_MEMBER_LIST= ApiRootUrl+"dynamic/getHugList";

    /*********************************************** 信息***************************/

	 /** 通过类型查询消息列表 */
	 public static final String GET_MSG_LIST= ApiRootUrl+"pri/msg/getMsgList";
	 /** 删除单个通知消息 */
	 public static final String DELETE_SINGLE_MSG_CHAT = ApiRootUrl+"pri/msg/delNotice";
	 /** 获取所有未读消息数 */
	 public static final String GET_MSG_ALL_COUNT = ApiRootUrl+"pri/msg/getMsgAllCount";
	 /**获取新的陌生人通知列表 */
	 public static final String GET_NEW_STRANGER_NOTICE_LIST =  ApiRootUrl+"pri/msg/getNewStrangerNoticeList";
	 /**  获取最新的通知消息列表 */
     public static final String GET_NEW_NOTICE_LIST = ApiRootUrl+"pri/msg/getNewNoticeList"; 

    /******************************************车友群系列*******************************************/
    /** 加入群聊 */
    public static final String JOIN_CHAT_GROUP = ApiRootUrl+"pri/chat/joinChatGroup";
    /** 解散群聊 */
    public static final String DISSMISS_CHAT_GROUP = ApiRootUrl+"pri/chat/dismissChatGroup";
    /** 退出当前群聊 */
    public static final String OUT_CHAT_GROUP = ApiRootUrl+"pri/chat/outChatGroup";
    /** 群详情 */
    public static final String GET_CHAT_GROUP_INFO = ApiRootUrl+"pri/chat/getChatGroupInfo";
    /** 获取群主内容 */
    public static final String GET_CHAT_GROUP_OBJ = ApiRootUrl+"pri/chat/getChatGroupContentOb";
    /** 修改群名称 */
    public static final String CHANGE_CHAT_GROUP_NAME = ApiRootUrl+"pri/chat/modifyChatGroupNickName";
    /** 获取群内容 */
    public static final String GET_CHAT_GROUP_CONTENT = ApiRootUrl+"pri/chat/getChatGroupContent";
    /** 发送群消息 */
    public static final String SEND_GROUP_CHAT_MSG = ApiRootUrl+"pri/chat/send";
    /** 获取群成员 */
    public static final String GET_CHAT_GROUP_MEMBER = ApiRootUrl+"pri/chat/getChatGroupMember";
    
	/**********************************************个人信息系列&chat**************************************/

    /**  获取消息详情接口 */
    public static final String GET_PERSONAL_MSG_DETAIL = ApiRootUrl+"pri/msg/getPersonalMsgDetail";
	 /** 获取私信内容 */
	 public static final String GET_PERSONAL_MSG_CONTENT= ApiRootUrl+"pri/personalMsg/getPersonalMsgContent";
	 /** 发送单人私信消息 */
	 public static final String SEND_CHAT_MSG  =ApiRootUrl+"pri/personalMsg/sendPersonalMsg";

	 /******************************************comm系列****************************************************/

	 /** 判断是否已关注 */
	 public static final String IS_ADD_CARE_YET = ApiRootUrl+"pri/follow/isAddCareYet";
	 /** 添加关注 */
	 public static final String ADD_CARE = ApiRootUrl+"pri/follow/addCare"; 
	   
	 /**注册时，判断手机号码是否已注册 */
	 public static final String IS_PHONE_REGISTER = ApiRootUrl+"user/isPhoneRegister";
	 /**注册时，发送手机验证码 */
	 public static final String PHONE_CODE_REGISTER = ApiRootUrl+"user/phoneCodeRegister";
	 /**注册时，校验手机验证码*/
	 public static final String CHECK_PHONE_CODE_REGISTER = ApiRootUrl+"user/checkPhoneCodeReg";
	 /**注册接口 */
	 public static final String PHONE_REGISTER = ApiRootUrl+"user/register";
	 
	   /** 更新地理位置信息接口 */
	 public static final String UPDATE_LOCATION = ApiRootUrl+"pri/user/updateLocation";
	 


    /*************************************************登入和注册系列***************************************************/
    /** 通过手机号获取验证码 */
    public static final String SETTING_PSW_GET_AUTH_CODE  = ApiRootUrl+"user/findPwd";
    /** 通过手机号码和验证码重置密码 */
    public static final String SETTING_PSW_LOGIN  = ApiRootUrl+"user/resetPwdByMobile";
    /** 验证手机的有效性 */
    public static final String SETTING_PSW_IS_EXIST_PHONE  =ApiRootUrl+"user/isExistPhone";

    /*************************************************发现页*******************************/
    /** 获取附近的地图列表*/
    public static final String GRT_NEAR_MAP_LIST  = ApiRootUrl+"content/getNearMapList";

    /***************************************************************************************/
    // 添加举报内容
    public static final String ADD_REPORT_CONTENT = ApiRootUrl + "pri/report/addReportContent";
    // 添加收藏
    public static final String ADD_COLLECTION = ApiRootUrl + "pri/collection/add";
    // 删除收藏
    public static final String DELE_COLLECTION = ApiRootUrl + "pri/collection/del";
    // 删除自己的状态
    public static final String DELE_WIN_SIGN = ApiRootUrl + "pri/content/deleteWinSign";

    // 删除已加入群聊的消息
    public static final String DELE_MSG_MSG_ACCEPT = ApiRootUrl + "pri/msg/delMsgAccept";
    // 获取收藏列表
    public static final String To_COLLECTION_LIST = ApiRootUrl + "pri/my/toCollectionList";
    // 获取用户详细接口
    public static final String USERMAIN = ApiRootUrl + "user/userMain";
    // 获取用户自己的标签集
    public static final String GOODLABLIST = ApiRootUrl+"pri/my/getPerIdentityLabel";
    // 更新用户签名
    public static final String UPDATE_USERS_SING = ApiRootUrl+"pri/user/updateUsersSing";
    // 添加照片
    public static final String ADD_PHOTO = ApiRootUrl+"pri/my/addPhoto";
    // 删除照片
    public static final String DEL_PHOTO = ApiRootUrl+"pri/my/delPhoto";

    //获取访问者接口
    public static final String VISITORLIST=ApiRootUrl+"pri/user/getVisitUserInfo";
    //获取用户的信息接口
    public static final String IMAGE_USER_MAIN= ApiRootUrl + "user/getImageUserMain";
    //添加评价信息
    public static final String ADD_EVALUATE_INFO= ApiRootUrl + "pri/addEvaluateInfo";
    //获取消息设置
    public static final String GETMSGSET = ApiRootUrl+"pri/msg/getUserSetUp";
    //保存手机通知
    public static final String SETMSGSET = ApiRootUrl+"pri/user/updateUserSetUp";


    /*************************************************列表*******************************/

    // 获取黑名单列表
    public static final String BLACKLIST = ApiRootUrl+"pri/other/getBlackList";
    //获取关爱列表
    public static final String USERSICARE=ApiRootUrl+"pri/follow/getUsersICare";
    //跟新手机号码
    public static final String BINDPHONE=ApiRootUrl+"pri/user/updateUserPhone";
    //从黑名单中移除
    public static final String DELBLACKM=ApiRootUrl+"pri/other/removeBlackUser";
    //添加关注接口
    public static final String ADDCARE=ApiRootUrl+"pri/follow/addCare";
    //取消关注
    public static final String CANCELCARE=ApiRootUrl + "pri/follow/cancelCare";
    //添加黑名单
    public static final String ADDBLACK=ApiRootUrl+"pri/other/addBlackUser";
    //是否可以关注
    public static final String CANADDCARE=ApiRootUrl+"pri/follow/canAddCare";
    /**
     * Resolves to the same URL as IS_ADD_CARE_YET, just as ADDCARE matches ADD_CARE, HUGSAY
     * matches HUG_MEMBER_LIST, ISIDENTIFICATION matches GET_IDENTITY_DATA and PEOPLENEARBY matches
     * GET_NEAR_USER_LIST. Each is a separate field, so editing one path leaves its twin unchanged,
     * and callers that use different names would then reach different endpoints.
     */
    public static final String ISADDCAREYET=ApiRootUrl+"pri/follow/isAddCareYet";

    //获取抱一下列表
    public static final String HUGSAY=ApiRootUrl+"dynamic/getHugList";

    //获取未读消息数
    public static final String NO_READ_MSG_COUNT = ApiRootUrl+"pri/msg/getNoReadMsgCount";

    /*****************************************************************************************/
    // 获取身份标识
    public static final String GET_IDENTITY_DATA = ApiRootUrl + "pri/certificate/getCertificateInfo";
    // 身份标识认证
    public static final String IDENTITY_CHECK = ApiRootUrl + "pri/certificate/add";
    // 获取认证信息
    public static final String ISIDENTIFICATION = ApiRootUrl + "pri/certificate/getCertificateInfo";


    //****************************************************************************************

    /**获取标签详细信息 */
    public static final String GET_LABEL_INFO = ApiRootUrl + "square/getLableInfo";///api/v1/square/getLableInfo
    //获取粉丝列表
    public static final String FANSLIST=ApiRootUrl+"pri/follow/getUsersWhoCareMe";
    //获取抱一抱列表
    public static final String HUGLIST=ApiRootUrl+"pri/my/getUserHugMe";
    //附近的人
    public static final String PEOPLENEARBY=ApiRootUrl+"square/getNearUserListIndex";
    //附近的人列表
    public static final String Get_NEAR_USER_LIST=ApiRootUrl+"square/getNearUserList";
    //热门车友群列表
    public static final String HOTGROUPCHAT=ApiRootUrl+"square/getHotChatGroupList";
    //按标签搜索详细列表
    public static final String LABELLIST=ApiRootUrl+"square/getCommendLable";
     //通过标签查询说说列表
    public static final String SAYSAYSEARCH=ApiRootUrl +"square/getLableSignList";
     //查看Ta的求助列表
    public static final String SEEKHELPLIST=ApiRootUrl+"seek/getTaSeekHelpList";
    //通过用户ID查询黑名单关系
    public static final String BLACKRELATION=ApiRootUrl+"pri/other/blackRelation";
    //查询系统消息接口
    public static final String GET_SYSTEM_NOTIFY=ApiRootUrl + "pri/msg/toSysNoticeList";

    //版本升级
    public static final String VERSION_UPDATE=ApiRootUrl + "versionUpdate";
    //车友秀分享
    public static final String  CAR_FIG_SHAR_CONTENT = ApiRootUrl + "square/getCommendDetail";

    //反馈
    public static final String  ADD_SUGGESTION = ApiRootUrl + "pri/other/addSuggestion";
    
    //关注隐私
    public static final String  ADD_DONT_SEE_ME = ApiRootUrl + "pri/my/addDontSeeMe";
    
    //取消关注隐私
    public static final String  DELETE_DONT_SEE_ME = ApiRootUrl + "pri/my/deleteDontSeeMe";
}
