/*
 * Builds the chat rows of a live room from a mixed list of message objects, turning each one into
 * a single styled line on a MsgTextView held by a reused CommonMsgViewHolder. getView checks the
 * item's runtime class and appends text and spans to the holder's shared builder. User lines carry
 * a uid on the view, link lines carry a URL, and both get this adapter as click listener. onClick
 * reads those values back and forwards them to the LiveRoomAnimWin held weakly through setWin, so
 * clicks do nothing until a window is set. A static helper converts half-width characters to
 * full-width.
 */
package com.privavio.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huobao.zhangying.R;
import com.privavio.app.adapter.holder.CommonMsgViewHolder;
import com.privavio.app.kkylive.KKYApp;
import com.privavio.app.model.MsgSender;
import com.privavio.app.model.msg.CommonMsg;
import com.privavio.app.model.msg.EnterMsg;
import com.privavio.app.model.msg.GoodMsg;
import com.privavio.app.model.msg.IMGiftMsg;
import com.privavio.app.model.msg.ManageMsg;
import com.privavio.app.model.msg.SystemMsg;
import com.privavio.app.model.response.SystemDefaultMsg;
import com.privavio.app.utils.KKYUtil;
import com.privavio.app.view.custom.MsgTextView;
import com.privavio.app.view.dialog.LiveRoomAnimWin;
import com.tencent.bugly.imsdk.crashreport.CrashReport;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CommonMsgListAdapter extends android.widget.BaseAdapter implements View.OnClickListener {
    public static final String TAG = "CommonMsgListAdapter";

    private LayoutInflater mInflater;

    /**
     * After construction this holds the caller's own list, not a copy, so rows reflect whatever
     * the caller later puts in that list.
     */
    private List<Object> msgList = new ArrayList<>();

    private int mLvSpanWidth;
    private int mLvSpanHeight;
    private String likeMsg;
    private String giftPrefix;
    /**
     * Static, so every new adapter overwrites it for all instances; it prefixes system and
     * management lines, and its length locates the URL span in SystemMsg rows.
     */
    private static String noticePreFix;
    private String noticeAdmin;
    private String noticeAdminCancel;
    private String noticeMute;
    private String noticeFollow;

    /**
     * Placeholder at the start of every user line; an ImageSpan over its seven characters draws
     * the level badge in its place.
     */
    public static final String tempIconStr = "lv_icon";

    /**
     * One white colour span shared by every link row; getView lays it over only the URL part of
     * the line.
     */
    private static ForegroundColorSpan urlLinkSpan = new ForegroundColorSpan(Color.parseColor("#ffFFFFFF"));
    /**
     * Weak so the adapter does not keep the window alive; it is set, replaced or cleared only
     * through setWin.
     */
    private WeakReference<LiveRoomAnimWin> winRef;

    public CommonMsgListAdapter(Context context, List<Object> msgList) {
        likeMsg = context.getString(R.string.list_like_msg);
        giftPrefix = context.getString(R.string.list_gift_msg);
        noticePreFix = context.getString(R.string.list_notice_msg);
        noticeAdmin = context.getString(R.string.list_add_admin_msg);
        noticeAdminCancel = context.getString(R.string.list_remove_admin_msg);
        noticeMute = context.getString(R.string.list_mute_msg);
        noticeFollow = context.getString(R.string.list_follow_msg);

        // Level badge size of 32 by 14 dp in pixels, passed to KKYApp.getLvSpan for each user
        // line.
        mLvSpanWidth = KKYUtil.dip2px(context, 32);
        mLvSpanHeight = KKYUtil.dip2px(context, 14);
        mInflater = LayoutInflater.from(context);
        this.msgList = msgList;
    }

    @Override
    public int getCount() {
        return msgList.size();
    }

    @Override
    public Object getItem(int position) {
        return msgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns null when the position yields no item; otherwise returns convertView with the
     * holder's text rebuilt by whichever instanceof block matches the item. An object matching
     * none of the blocks still returns the recycled view with its click state reset.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = null;
        Object item = null;
        // Only ArrayIndexOutOfBoundsException is caught and reported to Bugly; in that case item
        // stays null and the method returns null.
        try {
            item = msgList.get(position);
        } catch (ArrayIndexOutOfBoundsException obe) {
            CrashReport.postCatchedException(obe);
        }
        if (item == null) {
            return v;
        }
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.common_msg_list_item_view, null);
            CommonMsgViewHolder holder = new CommonMsgViewHolder(convertView);
            convertView.setTag(holder);
        }
        CommonMsgViewHolder holder = (CommonMsgViewHolder) convertView.getTag();
        // A recycled row may still carry the previous row's uid, URL and listener, so all of them
        // are reset here and each branch sets only what it needs; management lines, enter lines
        // and system lines without a link stay unclickable.
        holder.msgContent.setBlank(false);
        holder.msgContent.setUid(null);
        holder.msgContent.setUrl(null);
        holder.msgContent.setOnClickListener(null);
        // 复用的SpannableStringBuilder需先清空，否则会一直累加内容和Span
        SpannableStringBuilder text = holder.text;
        text.clear();

        try {
            // 普通消息：等级 昵称 消息
            if (item instanceof CommonMsg) {
                CommonMsg tempMsg = (CommonMsg) item;
                // 得到用户等级和昵称
                int sLvl = tempMsg.getFuser().getLvl();
                String sNickname = tempMsg.getFuser().getNickname();
                // 得到会话内容
                String text_msg = tempMsg.getMsg();
                // Text is the badge placeholder, a space, the nickname, a full-width colon, then
                // the message; for nickname Amy it starts "lv_icon Amy：" with the colon at index
                // 11.
                text.append(tempIconStr).append(" ").append(sNickname).append("：").append(text_msg);
                // 拼装Span
                ImageSpan lvSpan = KKYApp.getLvSpan(sLvl, mLvSpanWidth, mLvSpanHeight);
                // The badge covers indices 0 to 7, exactly the placeholder.
                text.setSpan(lvSpan, 0, tempIconStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // Name colour runs from 8 to 8 plus the nickname length, so for Amy indices 8 to
                // 11, leaving the colon and message uncoloured.
                text.setSpan(CommonMsgViewHolder.nickSpan, 1 + tempIconStr.length(), tempIconStr.length()
                        + sNickname.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                holder.msgContent.setText(text);

                // Marks the line clickable and stores the sender uid that onClick passes to the
                // window's user card.
                holder.msgContent.setBlank(true);
                holder.msgContent.setUid(tempMsg.getFuser().getUid());
                holder.msgContent.setOnClickListener(this);
            }

            // 礼物消息：等级 昵称 赠送 礼物
            if (item instanceof IMGiftMsg) {
                IMGiftMsg tempMsg = (IMGiftMsg) item;
                // 得到用户等级和昵称
                int sLvl = tempMsg.getFuser().getLvl();
                String sNickname = tempMsg.getFuser().getNickname();
                // Text is badge, space, nickname, space, gift prefix, then gift name.
                text.append(tempIconStr).append(" ").append(sNickname).append(" ").append(giftPrefix)
                        .append(tempMsg.getName());
                // 拼装Span
                ImageSpan lvSpan = KKYApp.getLvSpan(sLvl, mLvSpanWidth, mLvSpanHeight);
                text.setSpan(lvSpan, 0, tempIconStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                text.setSpan(CommonMsgViewHolder.nickSpan, 1 + tempIconStr.length(), tempIconStr.length()
                        + sNickname.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // Gift colour starts right after the nickname, at 11 for Amy, and runs to the end,
                // so it covers the space, the prefix and the gift name.
                text.setSpan(CommonMsgViewHolder.giftSpan, tempIconStr.length() + sNickname.length() + 1, text.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                holder.msgContent.setText(text);

                holder.msgContent.setBlank(true);
                holder.msgContent.setUid(tempMsg.getFuser().getUid());
                holder.msgContent.setOnClickListener(this);
            }

            // 点赞消息
            if (item instanceof GoodMsg) {
                GoodMsg tempMsg = (GoodMsg) item;
                // 得到用户等级和昵称
                int sLvl = tempMsg.getFuser().getLvl();
                String sNickname = tempMsg.getFuser().getNickname();

                // No separator here, so likeMsg follows the nickname directly.
                text.append(tempIconStr).append(" ").append(sNickname).append(likeMsg);

                // 拼装Span
                ImageSpan lvSpan = KKYApp.getLvSpan(sLvl, mLvSpanWidth, mLvSpanHeight);
                text.setSpan(lvSpan, 0, tempIconStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                text.setSpan(CommonMsgViewHolder.nickSpan, 1 + tempIconStr.length(), tempIconStr.length()
                        + sNickname.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // Starts right after the nickname and covers only the likeMsg text.
                text.setSpan(CommonMsgViewHolder.goodSpan, tempIconStr.length() + sNickname.length() + 1, text.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                holder.msgContent.setText(text);

                holder.msgContent.setBlank(true);
                holder.msgContent.setUid(tempMsg.getFuser().getUid());
                holder.msgContent.setOnClickListener(this);
            }

            // 管理消息
            if (item instanceof ManageMsg) {
                ManageMsg tempMsg = (ManageMsg) item;
                String sNickname = "";
                MsgSender tuser = tempMsg.getTuser();
                MsgSender fuser = tempMsg.getFuser();
                try {
                    // Actions 1003 to 1005 name the target user with the mute, add-admin or
                    // remove-admin text; 1006 names the sender with the follow text; any other
                    // code leaves the name empty, so the line is just the prefix and two spaces.
                    switch (tempMsg.getAction()) {
                        case 1003:
                            sNickname = tuser.getNickname() + noticeMute;
                            break;
                        case 1004:
                            sNickname = tuser.getNickname() + noticeAdmin;
                            break;
                        case 1005:
                            sNickname = tuser.getNickname() + noticeAdminCancel;
                            break;
                        case 1006:
                            sNickname = fuser.getNickname() + noticeFollow;
                            break;
                        default:
                            break;
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                text.append(noticePreFix).append("  ").append(sNickname);
                // The whole management line, prefix included, takes the system colour.
                text.setSpan(CommonMsgViewHolder.systemSpan, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                holder.msgContent.setText(text);
            }

            // 进入直播间消息
            if (item instanceof EnterMsg) {
                // Shows the builder just cleared above, so enter messages render as an empty row.
                holder.msgContent.setText(text);
            }

            // 规定的公告（欢迎语、系统消息等）
            if (item instanceof SystemMsg) {
                // 系统消息 // 超链接会单独处理，不受管理员配置的消息颜色影响
                SystemMsg tempMsg = (SystemMsg) item;
                String url = tempMsg.getUrl();

                text.append(noticePreFix).append(tempMsg.getMsg());

                // Only URLs starting with http are appended, with no separator, straight after the
                // message.
                if (url != null && url.startsWith("http")) {
                    text.append(url);
                }
                text.setSpan(CommonMsgViewHolder.systemSpan, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                if (url != null && url.startsWith("http")) {
                    // Starts at the prefix length plus the message length, which is exactly where
                    // the appended URL begins; only these link rows become clickable, carrying the
                    // URL for onClick.
                    text.setSpan(urlLinkSpan, noticePreFix.length() + tempMsg.getMsg().length(), text.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.msgContent.setBlank(true);
                    holder.msgContent.setUrl(url);
                    holder.msgContent.setOnClickListener(this);
                }
                holder.msgContent.setText(text);
            }

            // 使用默认的系统消息
            if (item instanceof SystemDefaultMsg) {
                SystemDefaultMsg tempMsg = (SystemDefaultMsg) item;
                KKYUtil.log("默认系统消息：" + tempMsg.getContent());
                text.append(noticePreFix).append(tempMsg.getContent());
                text.setSpan(CommonMsgViewHolder.systemSpan, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                holder.msgContent.setText(text);
            }
            // Both this path and the null-field path below return the same recycled view.
            v = convertView;
        } catch (NullPointerException e) {
            KKYUtil.log("聊天列表项为空...");
            text.clear();
            holder.msgContent.setText(text);
            v = convertView;
        }

        return v;
    }

    /**
     * Acts only on MsgTextView rows that getView marked clickable; a non-empty uid opens the user
     * window and an http URL opens a web page with the static prefix, each only while the weakly
     * held window still exists.
     */
    @Override
    public void onClick(View v) {
        if (v instanceof MsgTextView) {
            MsgTextView temp = ((MsgTextView) v);
            if (temp.isBlank()) {
                // 打开用户对话框
                if (temp.getUid() != null && !"".equals(temp.getUid())) {
                    KKYUtil.log("弹出" + temp.getUid() + "的卡片");
                    if (winRef != null && winRef.get() != null) {
                        winRef.get().onShowUserWindow(temp.getUid());
                    }
                }
                // 跳转到系统网页
                if (temp.getUrl() != null && temp.getUrl().startsWith("http")) {
                    KKYUtil.log("跳转到WebView预览连接内容" + temp.getUrl());
                    if (winRef != null && winRef.get() != null) {
                        winRef.get().goSystemWeb(noticePreFix, temp.getUrl());
                    }
                }
            }
        }
    }

    /**
     * Null drops the current reference; a non-null window replaces any earlier one.
     */
    public void setWin(LiveRoomAnimWin win) {
        if (win == null) {
            if (winRef != null) {
                winRef.clear();
                winRef = null;
            }
        } else {
            winRef = new WeakReference<LiveRoomAnimWin>(win);
        }
    }

    /**
     * 半角转全角
     * 
     * @param input String.
     * @return 全角字符串
     */
    public static String toSBC1(String input) {
        // Space becomes U+3000. Other printable chars below 127 are shifted into the full-width block.
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == ' ') {
                c[i] = '\u3000';
            } else if (c[i] > ' ' && c[i] < '\177') {
                // Every char above space and below DEL moves up by 65248, so ! (0x21) becomes ！
                // (0xFF01) and A (0x41) becomes Ａ (0xFF21); chars from 127 upward are left
                // unchanged.
                c[i] = (char) (c[i] + 65248);
            }
        }
        return new String(c);
    }
}
