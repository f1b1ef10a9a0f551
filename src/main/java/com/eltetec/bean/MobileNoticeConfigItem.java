/*
 * Carries one user's message-notice settings: a user ID plus four Integer switches. Each switch
 * has its own getter and setter, and none of them checks its value, so whatever is passed in,
 * including null, is stored as given.
 */
package com.eltetec.bean;

//消息通知管理
public class MobileNoticeConfigItem
{
    /**
     * Boxed Long, so an unset user ID reads back as null rather than zero.
     */
    private Long userID;

    // 主题回复消息设置0：开启1：关闭
    private Integer reponseSet;

    // 回复我的消息设置0：开启1：关闭
    private Integer answerSet;

    // 解答我的消息设置0：开启1：关闭
    private Integer replySet;


    // 他关注我的消息设置0：开启1：关闭
    private Integer attentionSet;
    
    

    


    public Long getUserID()
    {
        return userID;
    }

    public void setUserID(Long userID)
    {
        this.userID = userID;
    }

    public Integer getReponseSet()
    {
        return reponseSet;
    }

    /**
     * The setters do not limit values to the 0/1 codes in the field comments; for example, 2 would
     * be stored unchanged, so callers must keep to those codes.
     */
    public void setReponseSet(Integer reponseSet)
    {
        this.reponseSet = reponseSet;
    }



    public Integer getAnswerSet()
    {
        return answerSet;
    }

    public void setAnswerSet(Integer answerSet)
    {
        this.answerSet = answerSet;
    }

    public Integer getReplySet()
    {
        return replySet;
    }

    public void setReplySet(Integer replySet)
    {
        this.replySet = replySet;
    }

    public Integer getAttentionSet()
    {
        return attentionSet;
    }

    public void setAttentionSet(Integer attentionSet)
    {
        this.attentionSet = attentionSet;
    }

    

    

}
