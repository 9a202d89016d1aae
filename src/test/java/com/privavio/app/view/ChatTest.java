/*
 * Drives the chat screens end to end under Robolectric. Helpers build text messages, push them
 * into the IM manager as if received from a peer, open the conversation list from Main, and lay
 * out list views so their rows exist. The tests read conversation rows and delete one, send text
 * with an emoji, a picture and a voice note, and unblock a user by sending. The @Before step
 * deletes the conversations with both peers, because the IM manager keeps its state between tests
 * and every test expects to start with none.
 */
package com.privavio.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.huobao.zhangying.R;
import com.privavio.app.AppTestCase;
import com.privavio.app.adapter.holder.C2CListViewHolder;
import com.privavio.app.emotion.People;
import com.privavio.app.kkylive.KKYApp;
import com.privavio.app.view.dialog.ImagePreviewWin;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMImageElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageStatus;
import com.tencent.TIMSoundElem;
import com.tencent.TIMTextElem;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Conversations and chat: the IM stand-in's messages, names from the back end, delete, send, block. */
public class ChatTest extends AppTestCase {

    /** The IM stand-in outlives a test: its conversations start empty. */
    @Before
    public void noConversations() {
        // Only peers 10002 and 10003 are cleared, so a test that receives from any other peer
        // would leave that conversation for the next test.
        for (String peer : new String[]{"10002", "10003"})
            TIMManager.getInstance().deleteConversation(TIMConversationType.C2C, peer);
    }

    /**
     * Builds a message with one text element; the tests read text back with getElement(0), so the
     * text has to be the first element.
     */
    static TIMMessage text(String s) {
        TIMMessage msg = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(s);
        msg.addElement(elem);
        return msg;
    }

    static void receive(String from, String s) {
        // The peer id is passed as both conversation id and sender, so the message lands in the
        // C2C conversation named after the sender, where getConversation(C2C, peer) later finds
        // it.
        TIMManager.getInstance().receiveMessage(TIMConversationType.C2C, from, from, text(s));
    }

    /** Main's brand tab opens the conversation list from its chat button. */
    static C2CConversationManager conversations(Main main) {
        ((TabLayout) main.findViewById(R.id.main_tablayout)).getTabAt(1).select();
        // Selecting the tab leaves work posted on the main looper; idling it first lets the brand
        // tab's views exist before the chat button is clicked.
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.home_chat_win).performClick();
        return next(main, C2CConversationManager.class);
    }

    @Test
    public void conversationsListNamesAndUnreadCountsAndOneIsDeleted() {
        Main main = signedInMain();
        C2CConversationManager list = conversations(main);
        receive("10002", "你好");
        receive("10002", "在吗");
        receive("10003", "hi");
        ListView view = (ListView) list.findViewById(R.id.c2c_conversation_list_view);
        // Rows exist only after layout, so each poll lays the list out again through row() until
        // both conversations have views.
        idleUntil(() -> view.getAdapter().getCount() == 2 && row(view, 1) != null);
        // The test does not rely on the list order, so it reads the index of peer 10002's row from
        // its holder: 0 if the first row holds 10002, otherwise 1.
        int i = "10002".equals(((C2CListViewHolder) row(view, 0).getTag()).getC2CConversation().getPeer()) ? 0 : 1;
        View row = row(view, i);
        // Two messages from 10002 make '在吗' the last text and 2 the unread count; the single
        // message from 10003 belongs to the other row.
        assertEquals("在吗", ((TextView) row.findViewById(R.id.friend_last_msg_info_view)).getText().toString());
        assertEquals("2", ((TextView) row.findViewById(R.id.c2c_conversation_un_read_count_view)).getText().toString());
        assertEquals(backEnd.find("users", "uid", "10002").get("nickname").getAsString(),
                ((TextView) row.findViewById(R.id.friend_nick_view)).getText().toString());

        // Long-pressing the row opens a dialog whose delete button removes the conversation from
        // both the adapter and the IM manager, so only 10003 remains.
        view.getOnItemLongClickListener().onItemLongClick(view, row, i, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, view.getAdapter().getCount());
        assertEquals(1, TIMManager.getInstance().getConversationCount());
        assertEquals("10003", TIMManager.getInstance().getConversationByIndex(0).getPeer());
    }

    @Test
    public void chatListsReceivedAndSendsTextEmojiPictureAndVoice() throws Exception {
        Main main = signedInMain();
        receive("10002", "你好");
        C2CConversationManager list = conversations(main);
        // one conversation with unread messages: the list opens its chat by itself
        idleUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        C2CChat chat = next(list, C2CChat.class);
        ShadowLooper.idleMainLooper();
        ListView messages = (ListView) chat.findViewById(R.id.list);
        receive("10002", "在吗");
        ShadowLooper.idleMainLooper();
        // Two items: the message received before opening plus the one received while the chat was
        // open; opening the chat also marked the conversation read, hence zero unread.
        assertEquals(2, messages.getAdapter().getCount());
        TIMConversation c = TIMManager.getInstance().getConversation(TIMConversationType.C2C, "10002");
        assertEquals(0, c.getUnreadMessageNum());

        EditText input = (EditText) chat.findViewById(R.id.input);
        input.setText("好");
        // The cursor goes after '好', so the emoji is inserted at the end and the text becomes '好'
        // followed by the first emotion.
        input.setSelection(1);
        chat.findViewById(R.id.btnEmoticon).performClick();
        ViewPager pages = (ViewPager) chat.findViewById(R.id.chat_input_emotion_selector);
        // Nothing lays out the emoji pager and its grid in this test, so layout() measures them at
        // 480x800 to create the first page and its first cell.
        layout(pages);
        GridView page = (GridView) pages.getChildAt(0);
        layout(page);
        page.performItemClick(page.getChildAt(0), 0, 0);
        String text = input.getText().toString();
        assertEquals("好" + People.DATA[0].getEmotion(), text);
        chat.findViewById(R.id.btn_send).performClick();
        ShadowLooper.idleMainLooper();
        // last(c) is the newest message of the conversation, here the text just sent, which must
        // carry exactly the input text and a successful status.
        assertEquals(text, ((TIMTextElem) last(c).getElement(0)).getText());
        assertEquals(TIMMessageStatus.SendSucc, last(c).status());

        File picture = new File(chat.getCacheDir(), "p.png");
        // Three bytes are enough, because the test checks only the path that is sent, not the
        // picture.
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        chat.findViewById(R.id.btn_add).performClick();
        chat.findViewById(R.id.open_image_store).performClick();
        // The picker is answered directly with the cached file's Uri; the chat then starts
        // UIImagePreview, which is built by hand and whose result is fed back to the chat.
        Intent pick = shadowOf(chat).getNextStartedActivity();
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent show = nextIntent(chat, UIImagePreview.class);
        UIImagePreview preview = Robolectric.buildActivity(UIImagePreview.class, show).setup().get();
        preview.findViewById(R.id.send).performClick();
        shadowOf(chat).receiveResult(show, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        ShadowLooper.idleMainLooper();
        // The picture is the fourth message, so it is row 3 in the list, after the two received
        // texts and the sent text.
        assertEquals(picture.getPath(), ((TIMImageElem) last(c).getElement(0)).getPath());
        // tapped in the list, the picture opens full width
        row(messages, 3).findViewById(R.id.c2c_chat_msg_my_image_view).performClick();
        Dialog full = ShadowDialog.getLatestDialog();
        assertTrue(full instanceof ImagePreviewWin && full.isShowing());
        // The full-size dialog's window width must equal the app's screen width truncated to int.
        assertEquals((int) KKYApp.getInstance().screenWidth, full.getWindow().getAttributes().width);

        // Recording needs both permissions granted before the voice button is pressed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        chat.findViewById(R.id.btn_voice).performClick();
        View voice = chat.findViewById(R.id.voice_panel);
        // A press released at once is refused with the msg_voice_invalid toast, and no message is
        // added.
        press(voice, MotionEvent.ACTION_DOWN);
        press(voice, MotionEvent.ACTION_UP);
        assertEquals(chat.getString(R.string.msg_voice_invalid), ShadowToast.getTextOfLatestToast());
        press(voice, MotionEvent.ACTION_DOWN);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.voice_sending_view).getVisibility());
        // Holding for a little over a second makes the next release send a voice note, whose
        // duration the assertion below expects to be 1.
        Thread.sleep(1100);
        press(voice, MotionEvent.ACTION_UP);
        ShadowLooper.idleMainLooper();
        assertEquals(1, ((TIMSoundElem) last(c).getElement(0)).getDuration());
        // Five items: the two received texts, the sent text, the picture and the voice note; the
        // refused short press added none.
        assertEquals(5, messages.getAdapter().getCount());
    }

    @Test
    public void aChatOpenedBlockedUnblocksWithTheFirstMessage() throws Exception {
        signedInMain();
        // Blocks 10002 on behalf of the signed-in user 10001 through the back end's HTTP API, with
        // 10001's token as cookie, so a block record exists before the chat opens.
        HttpURLConnection block = (HttpURLConnection) new URL(backEnd.url() + "/?svc=user&cmd=add_block").openConnection();
        block.setRequestProperty("Cookie", "token=" + backEnd.find("users", "uid", "10001").get("token").getAsString());
        block.setDoOutput(true);
        block.getOutputStream().write("{\"uid\":\"10002\"}".getBytes());
        assertEquals(200, block.getResponseCode());
        assertEquals(1, backEnd.collection("blocks").getAsJsonArray().size());
        // as RoomUserCard opens it for a user whom the signed-in user blocked
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), C2CChat.class)
                .putExtra(C2CChat.EXTRA_CONVERSATION_ID, "10002").putExtra(C2CChat.EXTRA_USER_ID, "10002")
                .putExtra(C2CChat.EXTRA_BLOCK_SING, "1");
        // The chat is opened directly with the block extra set to "1"; sending the first message
        // must clear the block, which the test waits for as an empty blocks collection.
        C2CChat chat = Robolectric.buildActivity(C2CChat.class, intent).setup().get();
        ((EditText) chat.findViewById(R.id.input)).setText("hello");
        chat.findViewById(R.id.btn_send).performClick();
        idleUntil(() -> backEnd.collection("blocks").getAsJsonArray().size() == 0);
    }

    static TIMMessage last(TIMConversation c) {
        // Fetches one message and returns it, so it is used only after something was sent or
        // received in the conversation.
        return c.getLastMsgs(1).get(0);
    }

    static void press(View v, int action) {
        // Only the action varies; the position and both event times are 0.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    static void layout(View view) {
        // An exact 480x800 measure and layout make the adapter view create its child views, which
        // getChildAt and findViewById depend on.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    static View row(ListView view, int i) {
        layout(view);
        // Null when the row index is past the created children, which idleUntil conditions treat
        // as not ready yet.
        return i < view.getChildCount() ? view.getChildAt(i) : null;
    }
}
