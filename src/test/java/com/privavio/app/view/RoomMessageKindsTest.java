/*
 * Builds one message of each kind the room chat list handles, with no room or network, and renders
 * each through CommonMsgListAdapter to check the text it writes. The text, gift and heart messages
 * share one sender at level 2. The two notices are parsed from JSON with Gson, so their fields are
 * filled the way a JSON payload fills them. Every row is read from the same content view id, and
 * the order of the list fixes which message each row shows.
 */
package com.privavio.app.view;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.huobao.zhangying.R;
import com.privavio.app.AppTestCase;
import com.privavio.app.adapter.CommonMsgListAdapter;
import com.privavio.app.model.MsgSender;
import com.privavio.app.model.msg.CommonMsg;
import com.privavio.app.model.msg.GoodMsg;
import com.privavio.app.model.msg.IMGiftMsg;
import com.privavio.app.model.msg.SystemMsg;
import com.privavio.app.model.response.SystemDefaultMsg;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** How the room's chat list writes each kind of message: level span, nick, gift, heart and notices. */
public class RoomMessageKindsTest extends AppTestCase {

    @Test
    public void eachKindOfMessageIsWrittenWithItsLevelAndNick() {
        Context context = RuntimeEnvironment.getApplication();
        MsgSender lili = new MsgSender();
        lili.setUid("10003");
        lili.setNickname("莉莉");
        lili.setLvl(2);
        CommonMsg text = new CommonMsg();
        text.setFuser(lili);
        text.setMsg("主播好");
        IMGiftMsg gift = new IMGiftMsg();
        gift.setFuser(lili);
        gift.setName("钻戒");
        GoodMsg heart = new GoodMsg();
        heart.setFuser(lili);
        Gson gson = new Gson();
        SystemMsg notice = gson.fromJson("{\"msg\":\"欢迎\",\"url\":\"http://live.example/rules\"}", SystemMsg.class);
        SystemDefaultMsg rule = gson.fromJson("{\"content\":\"文明发言\"}", SystemDefaultMsg.class);
        List<Object> msgs = new ArrayList<>(Arrays.asList(text, gift, heart, notice, rule));
        // The list order matters, because row i is checked against the message at index i.
        CommonMsgListAdapter adapter = new CommonMsgListAdapter(context, msgs);

        String[] rows = new String[msgs.size()];
        for (int i = 0; i < rows.length; i++) {
            // A null convertView and a fresh FrameLayout parent make each row build its own view,
            // so no row's spans come from another row.
            TextView row = (TextView) adapter.getView(i, null, new FrameLayout(context)).findViewById(R.id.common_chat_msg_item_content_view);
            rows[i] = row.getText().toString();
            // Only the first three messages have a sender, so only they carry a level badge; the
            // notices begin with the notice label instead.
            if (i < 3) {
                // the level badge covers the placeholder before the nick
                ImageSpan[] badge = ((Spanned) row.getText()).getSpans(0, 7, ImageSpan.class);
                assertEquals(1, badge.length);
            }
        }
        // The row text starts with the literal placeholder text that the badge span covers, then a
        // space and the nick. A plain chat message joins the nick and its text with a full-width
        // colon.
        assertEquals("lv_icon 莉莉：主播好", rows[0]);
        // Gift rows put a space after the nick, then the gift label string and the gift name.
        // Heart rows append the like label directly after the nick with no space.
        assertEquals("lv_icon 莉莉 " + context.getString(R.string.list_gift_msg) + "钻戒", rows[1]);
        assertEquals("lv_icon 莉莉" + context.getString(R.string.list_like_msg), rows[2]);
        // A system notice appends its url straight after its message with no separator. A default
        // message shows only its content after the same notice label.
        assertEquals(context.getString(R.string.list_notice_msg) + "欢迎http://live.example/rules", rows[3]);
        assertEquals(context.getString(R.string.list_notice_msg) + "文明发言", rows[4]);
    }
}
