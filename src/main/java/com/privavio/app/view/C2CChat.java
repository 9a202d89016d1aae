/*
 * Runs a one-to-one chat screen: it reads the peer, nickname, avatar and block flag from the
 * launching intent, hands the conversation to C2CChatPresenter, and draws what the presenter sends
 * back through the C2CChatView callbacks into messageList and its adapter. Text, voice and image
 * input from ChatInput becomes a C2CMsg whose TIMMessage goes to presenter.sendMessage. Images
 * pass through a chain of activity results: gallery pick or camera capture, then UIImagePreview,
 * then the send. EventBus delivers block and photo-preview events while the screen is alive, and
 * finish and onDestroy share isRefreshMsgCount so MsgCountManager refreshes the unread count once.
 */
package com.privavio.app.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.huobao.zhangying.R;
import com.privavio.app.adapter.C2CChatListAdapter;
import com.privavio.app.api.callback.MsgCountManager;
import com.privavio.app.kkylive.KKYApp;
import com.privavio.app.model.event.OnBlockEvent;
import com.privavio.app.model.event.OnChatPhotoEvent;
import com.privavio.app.model.msg.C2CImageMsg;
import com.privavio.app.model.msg.C2CMsg;
import com.privavio.app.model.msg.C2CMsgFactory;
import com.privavio.app.model.msg.C2CTextMsg;
import com.privavio.app.model.msg.C2CVoiceMsg;
import com.privavio.app.okhttp.OKHttp;
import com.privavio.app.okhttp.OKHttpResponseModel;
import com.privavio.app.okhttp.handler.OKHttpUIHandler;
import com.privavio.app.okhttp.param.OKHttpParam;
import com.privavio.app.presenters.C2CChatPresenter;
import com.privavio.app.presenters.viewinterface.C2CChatView;
import com.privavio.app.utils.FileUtil;
import com.privavio.app.utils.KKYUtil;
import com.privavio.app.utils.MediaUtil;
import com.privavio.app.utils.RecorderUtil;
import com.privavio.app.view.custom.ChatInput;
import com.privavio.app.view.custom.VoiceSendingView;
import com.privavio.app.view.custom.WindowLayout;
import com.privavio.app.view.dialog.ImagePreviewWin;
import com.tencent.TIMConversationType;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageStatus;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class C2CChat extends UIBase implements C2CChatView, View.OnClickListener {

    public static final String EXTRA_CONVERSATION_ID = "extra_conversation_id";
    public static final String EXTRA_USER_ID = "extra_user_id";
    public static final String EXTRA_USER_NICK_NAME = "extra_user_nick_name";
    /**
     * Only the value "1" marks the chat as blocked; a missing or different value leaves it
     * unblocked. gotoChat in the conversation list does not set this extra.
     */
    public static final String EXTRA_BLOCK_SING = "extra_block_sign";
    public static final String EXTRA_USER_AVATAR = "extra_user_avatar";

    private static final String TAG = "C2CChat";

    private ChatInput input;
    private List<C2CMsg> messageList = new ArrayList<>();
    private C2CChatListAdapter adapter;
    private ListView listView;
    private C2CChatPresenter presenter;
    private RecorderUtil recorder = new RecorderUtil();
    private VoiceSendingView voiceSendingView;
    private ImagePreviewWin previewWin;
    //拍照
    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
    /**
     * Camera output location chosen in sendPhoto. onActivityResult reads its path back when the
     * capture returns RESULT_OK, because the camera result itself carries no path.
     */
    private Uri fileUri;

    private TextView nickView;
    private WindowLayout mainView;

    /**
     * identify is the conversation peer given to the presenter and compared against block events.
     */
    private String identify, uid, nickName, avatar;

    //图片存储的标志
    private static final int IMAGE_STORE = 200;
    /**
     * onActivityResult dispatches on these request codes, so they and
     * CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE must stay distinct. IMAGE_STORE is the gallery pick and
     * IMAGE_PREVIEW is the return from UIImagePreview.
     */
    private static final int IMAGE_PREVIEW = 400;
    private boolean isBlock = false;
    /**
     * Guard shared by finish and onDestroy, so the unread count is refreshed at most once,
     * whichever of the two runs first.
     */
    private boolean isRefreshMsgCount = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c2c_chat);
        mainView = (WindowLayout) findViewById(R.id.c2c_chat_view);
        // Paired with the unregister in onDestroy. While registered, onBlock and showImage receive
        // their events.
        EventBus.getDefault().register(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        findViewById(R.id.top_bar_back_btn).setOnClickListener(this);

        identify = getIntent().getStringExtra(EXTRA_CONVERSATION_ID);
        uid = getIntent().getStringExtra(EXTRA_USER_ID);
        nickName = getIntent().getStringExtra(EXTRA_USER_NICK_NAME);
        avatar = getIntent().getStringExtra(EXTRA_USER_AVATAR);
        String block = getIntent().getStringExtra(EXTRA_BLOCK_SING);
        // Comparing against the literal keeps a null extra from throwing.
        if ("1".equals(block)) {
            isBlock = true;
        }
        nickView = (TextView) findViewById(com.ab.R.id.title);
        nickView.setText(nickName);

        // presenter.start is called only at the end of onCreate, after the list and adapter exist,
        // because showMessage writes to both.
        presenter = new C2CChatPresenter(this, identify, TIMConversationType.C2C);

        input = (ChatInput) findViewById(R.id.input_panel);
        input.setChatView(this);
        voiceSendingView = (VoiceSendingView) findViewById(R.id.voice_sending_view);
        adapter = new C2CChatListAdapter(C2CChat.this, messageList, avatar);
        listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(adapter);
        // NORMAL transcript mode scrolls to the bottom on new data only when the last row is
        // already visible, so reading older history is not interrupted.
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                /*
                视图被点击则隐藏输入栏

                */
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        //隐藏表情栏
                        input.setInputMode(ChatInput.InputMode.NONE);
                        break;
                    default:
                        break;
                }
                // Returning false leaves the touch to the list, so scrolling and row clicks still
                // work after the input panel closes.
                return false;
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            // First visible position, updated by onScroll and read when scrolling stops.
            private int firstItem;

            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                // When the user stops scrolling with the top row visible, older history is
                // requested using the oldest loaded message as the anchor, or null when nothing is
                // loaded yet.
                if (state == SCROLL_STATE_IDLE && firstItem == 0) {
                    /*
                    自动加载更多的消息
                    */
                    presenter.getMessage(messageList.size() > 0 ? messageList.get(0).getMessage() : null);

                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                firstItem = firstVisibleItem;
            }
        });

        //显示消息
        presenter.start();
        isRefreshMsgCount = true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_bar_back_btn:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void showMessage(TIMMessage message) {
        // A null message only redraws the list, for example after a status change on a message
        // already shown.
        if (message == null) adapter.notifyDataSetChanged();
        else {
            C2CMsg mMessage = C2CMsgFactory.getMessage(message);
            if (mMessage != null) {
                // Each appended message is given the message before it for its time display. The
                // very first message has no predecessor and gets null.
                if (messageList.size() == 0) mMessage.setShowTime(null);
                else {
                    mMessage.setShowTime(messageList.get(messageList.size() - 1).getMessage());
                }
                messageList.add(mMessage);
                adapter.notifyDataSetChanged();
                // Jumps to the newest row after every single append.
                listView.setSelection(adapter.getCount() - 1);
            }
        }
    }

    /**
     * 批量添加消息
     *
     * @param messages
     */
    @Override
    public void showMessage(List<TIMMessage> messages) {
        // The batch is treated as newest first: each item is inserted at index 0 and given the
        // next, older, item for its time display. For input [m3, m2, m1], messageList gains m1,
        // m2, m3 at the top, m3 is timed against m2, and m2 is timed against m1.
        int newMsgNum = 0;
        for (int i = 0; i < messages.size(); i++) {
            C2CMsg mMessage = C2CMsgFactory.getMessage(messages.get(i));
            // Deleted messages are logged here, before the null check, and are skipped below
            // without being counted.
            if (messages.get(i).status() == TIMMessageStatus.HasDeleted) {
                KKYUtil.log("已被删除：" + messages.get(i).getSender());
            }
            if (mMessage == null) continue;
            if (messages.get(i).status() == TIMMessageStatus.HasDeleted) {
                continue;
            } else {
                newMsgNum++;
            }


            // The last item in the batch is the oldest, so it has no older neighbour in this batch
            // to time against.
            if (i != messages.size() - 1) {
                mMessage.setShowTime(messages.get(i + 1));
                messageList.add(0, mMessage);
            } else {
                messageList.add(0, mMessage);
            }
        }


        adapter.notifyDataSetChanged();
        //定位到新拉取的位置,变更为新拉取的长度
        listView.setSelection(newMsgNum);
    }

    @Override
    public void clearAllMessage() {
        // The adapter is not notified here; the list redraws at the next showMessage call.
        messageList.clear();
    }

    @Override
    public void onSendMessageSuccess(TIMMessage message) {
        // The first successful send in a chat opened as blocked lifts the block on the server;
        // the flag is cleared here and set again if the server call fails.
        if (isBlock) {
            //接下来的第一条消息刷新黑名单
            isBlock = false;
            KKYUtil.log("主动发消息解除黑名单:" + message.getConversation().getPeer());
            delBlackList(message.getConversation().getPeer());
        }
        // Redraws so the sent message shows its new status.
        adapter.notifyDataSetChanged();
    }

    private void delBlackList(String peer) {
        OKHttpParam param = OKHttpParam.builder(false);
        // The conversation peer is sent as the uid whose block is cancelled.
        param.put("uid", peer);
        // Success is only logged; on error the local flag is restored so the next send retries.
        OKHttp.post("http://api.example/?svc=user&cmd=cancel_block", param.jsonParam(), TAG, new OKHttpUIHandler(OKHttpResponseModel.class) {
            @Override
            public void onSuccess(Object model) {
                KKYUtil.log("主动发消息解除黑名单同步成功");
            }

            @Override
            public void onErr(String errMsg) {
                isBlock = true;
            }
        });
    }

    @Override
    public void onSendMessageFail(int code, String desc, TIMMessage message) {
        // Only code 80001 produces feedback; every other failure code is ignored here.
        switch (code) {
            case 80001:
                //发送内容包含敏感词
                Toast.makeText(this, getString(R.string.bad_word), Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void sendText() {
        // Reads the typed text, hands it to the presenter, then clears the field. Sending does not
        // wait for the result.
        C2CMsg message = new C2CTextMsg(input.getText());
        presenter.sendMessage(message.getMessage());
        input.setText("");
    }

    @Override
    public void startSendVoice() {
        // The recording overlay is shown before recording starts and hidden again in endSendVoice.
        voiceSendingView.setVisibility(View.VISIBLE);
        voiceSendingView.showRecording();
        recorder.startRecording();
    }

    @Override
    public void endSendVoice() {
        voiceSendingView.release();
        voiceSendingView.setVisibility(View.GONE);
        recorder.stopRecording();
        // Recordings whose interval is under 1 are rejected with a toast, so a tap released at
        // once never sends an empty voice message.
        if (recorder.getTimeInterval() < 1) {
            Toast.makeText(this, getResources().getString(R.string.msg_voice_invalid), Toast.LENGTH_SHORT).show();
        } else {
            C2CMsg message = new C2CVoiceMsg(recorder.getTimeInterval(), recorder.getFilePath());
            presenter.sendMessage(message.getMessage());
        }
    }

    @Override
    public void cancelSendVoice() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any voice playback when the screen leaves the foreground.
        MediaUtil.getInstance().stop();
    }

    @Subscribe
    public void onBlock(OnBlockEvent event) {
        // A block on this chat's peer closes the screen, and finish then refreshes the unread
        // count.
        if (event.getPeer().equals(identify)) {
            finish();
        }
    }

    /**
     * 发送图片
     */
    @Override
    public void sendImage() {
        // Opens a picker for any image type. The chosen content URI comes back under IMAGE_STORE.
        Intent intent_album = new Intent("android.intent.action.GET_CONTENT");
        intent_album.setType("image/*");
        startActivityForResult(intent_album, IMAGE_STORE);
    }

    @Override
    public void sendPhoto() {
        Intent intent_photo = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Does nothing when no camera app can handle the intent.
        if (intent_photo.resolveActivity(getPackageManager()) != null) {
            File tempFile = FileUtil.getTempFile(FileUtil.FileType.IMG);
            if (tempFile != null) {
                fileUri = Uri.fromFile(tempFile);
            }
            // With EXTRA_OUTPUT the camera writes the full image to this file instead of returning
            // a thumbnail.
            intent_photo.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            startActivityForResult(intent_photo, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The camera and gallery results both lead to UIImagePreview, and only the preview result
        // sends. The camera path comes from fileUri, and the gallery URI is turned into a file
        // path by FileUtil.
        if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
            /**
             * 拍照留下的图片
             */
            if (resultCode == Activity.RESULT_OK && fileUri != null) {
                showImagePreview(fileUri.getPath());
            }
        } else if (requestCode == IMAGE_STORE) {
            /**
             * 用户从图库选择图片返回
             */
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    showImagePreview(FileUtil.getImageFilePath(this, data.getData()));
                }
            }
        } else if (requestCode == IMAGE_PREVIEW) {
            /**
             * 用户从图片预览界面返回
             */
            if (resultCode == Activity.RESULT_OK) {
                // isOri chooses whether the original image is sent; it defaults to false when the
                // extra is absent.
                boolean isOri = data.getBooleanExtra("isOri", false);
                KKYUtil.log("发送原始图:" + isOri);
                String path = data.getStringExtra("path");
                File file = new File(path);
                // The file must exist, be non-empty and be at most 10485760 bytes (10 MiB). A 12
                // MB photo, for example, is dropped without any message to the user.
                if (file.exists() && file.length() > 0 && file.length() <= 10485760L) {
                    C2CMsg message = new C2CImageMsg(path, isOri);
                    presenter.sendMessage(message.getMessage());
                }
            }
        }
    }


    /**
     * A null path, such as a gallery URI FileUtil could not resolve, opens no preview.
     */
    private void showImagePreview(String path) {
        if (path != null) {
            Intent intent = new Intent(this, UIImagePreview.class);
            intent.putExtra("path", path);
            startActivityForResult(intent, IMAGE_PREVIEW);
        }
    }

    @Subscribe
    public void showImage(OnChatPhotoEvent event) {
        // The preview dialog is created on first use, sized to the full screen width, and reused
        // for later photos.
        if (previewWin == null) {
            previewWin = new ImagePreviewWin(this);
            previewWin.getWindow().getAttributes().width = (int) KKYApp.getInstance().screenWidth;
        }
        previewWin.show(event.getUri());
    }

    @Override
    public void finish() {
        // Refreshes the unread count on the way out, because reading this chat changes it.
        if (isRefreshMsgCount) {
            isRefreshMsgCount = false;
            MsgCountManager.getInstance().refreshMsgCount();
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Stops the presenter and unregisters from EventBus before the activity is torn down, so
        // no callbacks reach a destroyed screen.
        presenter.stop();
        EventBus.getDefault().unregister(this);
        if (isRefreshMsgCount) {
            isRefreshMsgCount = false;
            MsgCountManager.getInstance().refreshMsgCount();
        }
        super.onDestroy();
    }
}
