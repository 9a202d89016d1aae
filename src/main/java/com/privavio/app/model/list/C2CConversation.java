/*
 * Wraps one TIMConversation as a ListItem, keeping its peer, an optional MsgSender profile and a
 * last message, and turns that message into summary text. The constructor reads the peer, but
 * lastMessage stays null until setLastMessage is called, so until then the summary is null and the
 * time 0. Profile getters give fixed defaults when no sender is set; unread count and mark-as-read
 * go straight to the conversation.
 */
package com.privavio.app.model.list;

import com.huobao.zhangying.R;
import com.privavio.app.kkylive.KKYApp;
import com.privavio.app.model.MsgSender;
import com.tencent.TIMConversation;
import com.tencent.TIMElem;
import com.tencent.TIMFaceElem;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;

import java.nio.charset.Charset;

/**
 * @类说明：消息会话entity
 */
public class C2CConversation extends ListItem {

    /**
     * Read once from the app when the class loads, so KKYApp.getInstance() must be ready by then
     * and later language changes do not reach it, unlike the image label, which is fetched on each
     * call.
     */
    private static final String VOICE_MSG = KKYApp.getInstance().getString(R.string.msg_voice);

    private TIMConversation conversation; //会话信息
    private TIMMessage lastMessage;       //最后一条信息
    private String peer;                  //会话人
    private MsgSender mSender;

    public C2CConversation(TIMConversation conversation, MsgSender sender) {
        this.conversation = conversation;
 		// This calls on conversation before any null check, so a null argument throws here even
 		// though later methods guard against null; the returned messages are not kept.
 		conversation.getLastMsgs(1);
        this.peer = conversation.getPeer();
        this.mSender = sender;
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    public String getPeer() {
        return peer;
    }
    
    public void setLastMessage(TIMMessage lastMessage) {
    	this.lastMessage = lastMessage;
    }

    public MsgSender getSender() {
        return mSender;
    }

    public void setSender(MsgSender sender) {
        this.mSender = sender;
    }

    public String getNick() {
        return mSender == null ? "" : mSender.getNickname();
    }

    public String getAvatar() {
        return mSender == null ? "" : mSender.getAvatar();
    }

    public String getSex(){
        return mSender == null ? "1" : mSender.getSex();
    }

    public int getLv(){
        return mSender == null ? 1 : mSender.getLvl();
    }

    public TIMMessage getLastMessage() {
        return lastMessage;
    }

    /**
     * 获取最后一条信息的摘要
     * @return
     */
    public String getLastMessageSummary() {

        String summary = null;

        if (lastMessage == null || lastMessage.getElementCount() == 0) {
            return null;
        }
        // Only the first element picks the branch: text or face summarises every text and face
        // element, image and sound give fixed labels, other types an empty string.
        TIMElem elem = lastMessage.getElement(0);
        switch (elem.getType()) {
            case Text:
            case Face:
                summary = getTextSummary(lastMessage);
                break;
            case Image:
                summary = KKYApp.getInstance().getString(R.string.msg_pic);
                break;
            case Sound:
                summary = VOICE_MSG;
                break;
            default:
                summary = "";
                break;
        }
        return summary;
    }

    /**
     * 获取最后一条信息时间
     * @return
     */
    public long getLastMessageTime() {
        return lastMessage == null ? 0 : lastMessage.timestamp();
    }

    /**
     * 获取未读取信息数量
     * @return
     */
    public long getUnReadNum() {
        return conversation == null ? 0 : conversation.getUnreadMessageNum();
    }

    /**
     * 标记所有信息为已读
     */
    public void readAllMessage() {
        if (conversation != null)
            conversation.setReadMessage();
    }

    /**
     * 获取文本信息摘要
     * @param message 信息
     * @return
     */
    public static String getTextSummary(TIMMessage message) {
        // Joins text and face elements in order, skipping all others; e.g. Text "hi", an image, a
        // Face with null data and Text "!" give "hi!"; no elements give an empty string.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < message.getElementCount(); ++i) {
            TIMElem elem = message.getElement(i);
            switch (elem.getType()) {
                case Text:
                    TIMTextElem e = (TIMTextElem) elem;
                    builder.append(e.getText());
                    break;
                case Face:
                    TIMFaceElem face = (TIMFaceElem) elem;
                    byte[] data = face.getData();
                    if (data != null) {
                        // Face bytes are read as UTF-8 text; null data adds nothing.
                        builder.append(new String(data, Charset.forName("UTF-8")));
                    }
                    break;
                default:
                    break;
            }
        }
        return builder.toString();
    }
}
