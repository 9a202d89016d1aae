/*
 * Runs one viewer through the room's talk features in order: sending a chat line, receiving
 * another viewer's line over the Tencent IM group, sending a fly word and sending a heart. Each
 * step waits on the message list's last item, read through last. Later steps therefore assume that
 * earlier ones have already settled.
 */
package com.privavio.app.view;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.huobao.zhangying.R;
import com.privavio.app.AppTestCase;
import com.privavio.app.model.msg.CommonMsg;
import com.privavio.app.model.msg.GoodMsg;
import com.privavio.app.model.MsgSender;
import com.privavio.app.view.custom.FlyWordsView;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Talking in a room: chat messages sent and received, a fly word, praise hearts. */
public class RoomTalkTest extends AppTestCase {

    /**
     * Reads the item at count minus one, which is the newest message the adapter holds.
     */
    static Object last(ListView list) {
        return list.getAdapter().getItem(list.getAdapter().getCount() - 1);
    }

    @Test
    public void aViewerChatsSendsAFlyWordAndHearts() {
        RoomWatchTest.enterRoom();
        Dialog win = ShadowDialog.getLatestDialog();
        ListView msgs = (ListView) win.findViewById(R.id.main_room_window_msg_list_view);
        EditText input = (EditText) win.findViewById(R.id.main_room_window_bottom_bar_input);

        input.setText("晚上好");
        win.findViewById(R.id.main_room_window_bottom_bar_send_btn).performClick();
        // The type and the text are both checked, because another kind of message could also be
        // the last one listed.
        idleUntil(() -> last(msgs) instanceof CommonMsg && "晚上好".equals(((CommonMsg) last(msgs)).getMsg()));

        // another viewer's message through the IM stand-in
        CommonMsg other = new CommonMsg();
        other.setType("0");
        other.setMsg("主播好");
        MsgSender lili = new MsgSender();
        lili.setUid("10003");
        lili.setNickname("莉莉");
        lili.setLvl(2);
        other.setFuser(lili);
        TIMMessage message = new TIMMessage();
        TIMTextElem text = new TIMTextElem();
        // The incoming message body is the CommonMsg serialized to JSON and placed inside a text
        // element.
        text.setText(new Gson().toJson(other));
        message.addElement(text);
        // It is delivered on group 10002, the host's room, from sender 10003.
        TIMManager.getInstance().receiveMessage(TIMConversationType.Group, "10002", "10003", message);
        idleUntil(() -> "主播好".equals(((CommonMsg) last(msgs)).getMsg()));

        // With fly words switched on, the next send goes out as a fly word rather than as a chat
        // line.
        win.findViewById(R.id.fly_words_switch_btn).performClick();
        input.setText("飞一个");
        win.findViewById(R.id.main_room_window_bottom_bar_send_btn).performClick();
        FlyWordsView fly = (FlyWordsView) win.findViewById(R.id.main_room_fly_word_container);
        idleUntil(() -> fly.wordView1.isFlying());
        // The first stored fly word record must carry the live id of the room that was entered.
        assertEquals("501", backEnd.collection("fly_words").getAsJsonArray().get(0).getAsJsonObject().get("liveid").getAsString());

        // the first heart carries the viewer and is listed
        win.findViewById(R.id.main_room_window).performClick();
        idleUntil(() -> last(msgs) instanceof GoodMsg);
    }
}
