/*
 * Collects integer codes and string keys shared across the app: a size order pair, two call modes,
 * user categories for the filter query, label types and levels, parameter keys and a request code;
 * it holds no state beyond these values.
 */
package com.eltetec.constants;

import java.io.Serializable;

public class TypeConstant implements Serializable {
	
	private static final long serialVersionUID = 1L;

	public static final int SMALLER = 2;
	public static final int BIGGER = 1;
	
	public static final int CALL_SCREEN = 2;
	public static final int CALL_NORMAL = 1;
	
	//根据屏蔽过滤好友查询的用户类别
	public static final int USER_CATEGORY_ANSWER = 10;
	public static final int USER_CATEGORY_SEEK = 20;
	
	/*------------------------------------------------*/
    
	/* 正常请求标签为10 */
    public static int TYPE_WANT = 10;
    
    /* 擅长标签为11 */
    public static int TYPE_ADEPT = 11;
    
    /* 标签等级 */
    public static final int LABEL_LEVEL_PARENT = 1;
    public static final int LABEL_LEVEL_CHILD  = 2;
    
    /*------------------------------------------------*/
    
    /* 键值 */
    public static final String mParamCall = "call";
    public static String mParamlabel = "label";
    public static final String mParamCount = "count";
    public static final String mParamType = "type";
    
    /**
     * Its value 10 equals USER_CATEGORY_ANSWER and TYPE_WANT, so these codes are told apart only
     * by where they are used.
     */
    public static final int REQUEST_CODE_SCREEN = 10;
    
}
