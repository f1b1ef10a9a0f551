/*
 * Base payload of an outgoing message: recipient, message id, class, title, body, related object
 * type and id, and a thumbnail path. MsgAcceptItem extends it, so fields added here are inherited
 * by every received-message item as well.
 */
package com.eltetec.bean;

public class MsgSendItem {

    //向谁发送
    private long sendID;

    //借用Id
    private Long messageID;

    //类别(推送-PUSHINFO、消息-MESSAGE、个人消息-PERINFO)
    private Integer msgClass;

    //标题
    private String title;

    //消息
    private String message;

    //发送消息的类型(1帖子，2话题，3赞，4活动，5：会议,6关注我的，7评论回复，8：是否转载我的帖子，9：系统通知)
    private Integer objType;

    //发送消息 实体对象的ID
    private Long objID;

    /**
     * thumbnailPath is declared after these accessors; where a field is declared in the class body
     * does not affect its use.
     */
    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    //缩略图
    private String thumbnailPath;

    public Long getMessageID() {
        return messageID;
    }

    public void setMessageID(Long messageID) {
        this.messageID = messageID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Integer getMsgClass() {
        return msgClass;
    }

    public void setMsgClass(Integer msgClass) {
        this.msgClass = msgClass;
    }

    /**
     * The field is a primitive long, so the Long returned here is autoboxed and never null,
     * reading 0 when unset.
     */
    public Long getSendID() {
        return sendID;
    }

    /**
     * Takes a primitive long, so passing a null Long would throw NullPointerException while
     * unboxing.
     */
    public void setSendID(long sendID) {
        this.sendID = sendID;
    }

    public Integer getObjType() {
        return objType;
    }

    public void setObjType(Integer objType) {
        this.objType = objType;
    }

    public Long getObjID() {
        return objID;
    }

    public void setObjID(Long objID) {
        this.objID = objID;
    }

}
