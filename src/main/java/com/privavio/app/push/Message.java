/*
 * Base wrapper around an IM message. Subclasses supply the summary and the save step. This class
 * exposes the sender, the send state and deletion, and decides whether a timestamp should be shown
 * against a neighbouring message.
 */
package com.privavio.app.push;

import com.tencent.TIMMessage;
import com.tencent.TIMMessageStatus;

public abstract class Message {

    //消息对象
    TIMMessage message;

    //消息描述，用于显示
    private String desc;

    //标志是否要显示时间，若两个消息间隔5分钟以上则显示

    private boolean hasTime;

    protected final String TAG = "Message";

    public Message() {
    }

    public TIMMessage getMessage(){
        return message;
    }

    public abstract String getSummary();

    //删除消息
    public void remove(){
        if (message != null)
            message.remove();
    }

    public boolean getHasTime() {
        return hasTime;
    }

    /**
     * 设置消息是否显示时间
     * @param message
     */
    public void setHasTime(TIMMessage message) {
        // No neighbour means this is the first message, so the time is always shown.
        if (message == null){
            hasTime = true;
            return;
        }
        TIMMessage lastMessage = this.message;
        long time = lastMessage.timestamp() - message.timestamp();
        // A difference of 400 shows the time; exactly 300 does not, since the check is strict.
        if (time > 5 * 60){
            hasTime = true;
        }else{
            hasTime = false;
        }
    }

    //判断消息是否发送失败
    public boolean isSendFail(){
        return message.status() == TIMMessageStatus.SendFail;
    }

    public boolean isSelf(){
        return message.isSelf();
    }

    public String getSender(){
        // A missing sender becomes an empty string.
        return message.getSender()==null ? "":message.getSender();
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    //保存消息
    public abstract void save();


}
