/*
 * Chat input panel that swaps between text, voice, emoticon and "more" panels, one at a time.
 * updateView is the single path for mode changes: it closes the current mode's panel through
 * leavingCurrentState and then opens the new one. A text watcher swaps the add button for the send
 * button whenever the field has text. Emoticon pages are built one message-loop pass after
 * construction. Send, image, photo and voice actions are forwarded to the C2CChatView given
 * through setChatView, which must be set before the user taps send or holds the voice panel.
 */
package com.privavio.app.view.custom;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huobao.zhangying.R;
import com.privavio.app.adapter.EmotionPagerAdapter;
import com.privavio.app.emotion.EmotionIcon;
import com.privavio.app.emotion.People;
import com.privavio.app.model.CurLiveInfo;
import com.privavio.app.presenters.viewinterface.C2CChatView;
import com.privavio.app.utils.KKYUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天输入面板
 */
public class ChatInput extends RelativeLayout implements TextWatcher, View.OnClickListener, EmotionPagerAdapter.OnEmotionInputCallBack {
    private static final String TAG = "ChatInput";
    private EditText editText;
    private Button btnSend;
    private ImageButton btnVoice, btnAdd, btnKeyboard, btnEmotion;
    private LinearLayout textPanel, morePanel, emoticonPanel;
    private ViewPager emotionPager;
    private TextView voicePanel;
    private CirclePageIndicator indicator;
    private EmotionPagerAdapter mAdapter;
    /**
     * Shared by reference with mAdapter; prepareEmoticon fills it in place and then notifies the
     * adapter, so it must not be replaced with a new list.
     */
    private List<List<EmotionIcon>> pagers = new ArrayList<>();//表情列表
    private boolean isSendVisible, isHoldVoiceBtn, isEmoticonReady;
    /**
     * The same request code is used for both the audio and the storage permission requests.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 100;
    private C2CChatView chatView;
    /**
     * Starts as NONE, so the first updateView call with any other mode runs, and
     * leavingCurrentState has nothing to close.
     */
    private ChatInput.InputMode inputMode = ChatInput.InputMode.NONE;
    public enum InputMode {
        TEXT,
        VOICE,
        EMOTICON,
        MORE,
        VIDEO,
        NONE,
    }

    public ChatInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.chat_input, this);
        initView();
    }

    private void initView() {
        textPanel = (LinearLayout) findViewById(R.id.text_panel);
        btnAdd = (ImageButton) findViewById(R.id.btn_add);
        btnAdd.setOnClickListener(this);
        btnSend = (Button) findViewById(R.id.btn_send);
        btnSend.setOnClickListener(this);
        btnVoice = (ImageButton) findViewById(R.id.btn_voice);
        btnVoice.setOnClickListener(this);
        btnEmotion = (ImageButton) findViewById(R.id.btnEmoticon);
        btnEmotion.setOnClickListener(this);
        morePanel = (LinearLayout) findViewById(R.id.morePanel);
        //打开内部礼物
        LinearLayout showGift = (LinearLayout) findViewById(R.id.show_inner_gift_panel);
        showGift.setOnClickListener(this);
        // isSendVisible is still false here, so the add button shows and the send button stays
        // hidden until the text changes.
        showOrHideSendBtn();
        findViewById(R.id.open_image_store).setOnClickListener(this);
        findViewById(R.id.open_image_camera).setOnClickListener(this);
        btnKeyboard = (ImageButton) findViewById(R.id.btn_keyboard);
        btnKeyboard.setOnClickListener(this);
        voicePanel = (TextView) findViewById(R.id.voice_panel);
        // Outside a live room, holding the voice panel records; inside a room no touch listener is
        // attached and a toast is shown once, when the panel is built.
        if (!CurLiveInfo.isInRoom) { //直播间内不开启语音
            voicePanel.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            isHoldVoiceBtn = true;
                            updateVoiceView();
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            isHoldVoiceBtn = false;
                            updateVoiceView();
                            break;
                    }
                    // Consuming every event keeps the gesture on this view, so ACTION_UP or
                    // ACTION_CANCEL arrives and recording is ended.
                    return true;
                }
            });
        } else {
            Toast.makeText(getContext(), getContext().getString(R.string.voice_msg_disable), Toast.LENGTH_LONG).show();
        }

        editText = (EditText) findViewById(R.id.input);
        editText.addTextChangedListener(this);
        // Gaining focus, for example on a tap in the field, switches to TEXT mode and so closes
        // any open emoticon, more or voice panel; losing focus only logs.
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    updateView(InputMode.TEXT);
                }
                else {
                    KKYUtil.log("聊天输入框失去瞧点");
                }
            }
        });
        isSendVisible = editText.getText().length() != 0;
        emoticonPanel = (LinearLayout) findViewById(R.id.emoticonPanel);
        emotionPager = (ViewPager) findViewById(R.id.chat_input_emotion_selector);
        indicator = (CirclePageIndicator) findViewById(R.id.chat_input_emotion_selector_indicator);
        // The adapter starts with the still empty pagers list; pages appear once prepareEmoticon
        // fills it.
        mAdapter = new EmotionPagerAdapter(getContext(), pagers, this);
        emotionPager.setAdapter(mAdapter);
        indicator.setViewPager(emotionPager);
        // Emoticon pages are built on a later message-loop pass, not in the constructor; until
        // then isEmoticonReady is false and EMOTICON mode opens no panel.
        post(new Runnable() {
            @Override
            public void run() {
                ChatInput.this.prepareEmoticon();
            }
        });
    }

    //更新输入模式
    private void updateView(InputMode mode) {
        // Asking for the current mode does nothing. inputMode is set before any view work, so when
        // requestFocus in TEXT fires the focus listener, its nested updateView(TEXT) sees the same
        // mode and returns.
        if (mode != inputMode) {
            leavingCurrentState();
            inputMode = mode;
            switch (mode) {
                case EMOTICON:
                    // If emoticons are not built yet, inputMode stays EMOTICON but no panel opens,
                    // and the return skips the button reset below.
                    if (isEmoticonReady) {
                        emoticonPanel.setVisibility(VISIBLE);
                    } else {
                        return;
                    }
                    break;
                case TEXT:
                    if (editText.requestFocus()) {
                        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                    }
                    break;
                case VOICE:
                    voicePanel.setVisibility(VISIBLE);
                    textPanel.setVisibility(GONE);
                    btnVoice.setVisibility(GONE);
                    btnKeyboard.setVisibility(VISIBLE);
                    break;
                case MORE:
                    morePanel.setVisibility(VISIBLE);
                    break;
                default:
                    break;
            }
            // Every mode except VOICE shows the voice button and hides the keyboard button,
            // undoing what VOICE set.
            if (mode != InputMode.VOICE) {
                if (btnVoice.getVisibility() != VISIBLE) {
                    btnVoice.setVisibility(VISIBLE);
                }
                if (btnKeyboard.getVisibility() == VISIBLE) {
                    btnKeyboard.setVisibility(GONE);
                }
            }
        }
    }

    //离开当前状态，关闭其他状态
    private void leavingCurrentState() {
        KKYUtil.log("离开当前状态：" + inputMode.name());
        // Closes only what the current mode opened; NONE and VIDEO have nothing to close.
        switch (inputMode) {
            case EMOTICON:
                emoticonPanel.setVisibility(GONE);
                break;
            case TEXT:
                // Needs the context to be an Activity with a focused view, whose window token is
                // used to hide the soft keyboard; clearing focus afterwards makes the focus
                // listener only log.
                Activity activity = (Activity) getContext();
                View view = activity.getCurrentFocus();
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                editText.clearFocus();
                break;
            case VOICE:
                voicePanel.setVisibility(GONE);
                textPanel.setVisibility(VISIBLE);
                btnVoice.setVisibility(VISIBLE);
                btnKeyboard.setVisibility(GONE);
                break;
            case MORE:
                morePanel.setVisibility(GONE);
                break;
            default:
                break;
        }
    }

    private void updateVoiceView() {
        // Pressing changes the label and asks chatView to start voice recording; releasing or
        // cancelling restores the label and ends it.
        if (isHoldVoiceBtn) {
            voicePanel.setText(getResources().getString(R.string.ui_voice_send_title));
            chatView.startSendVoice();
        } else {
            voicePanel.setText(getResources().getString(R.string.ui_voice_record_title));
            chatView.endSendVoice();
        }
    }

    public void setChatView(C2CChatView chatView) {
        this.chatView = chatView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any non-empty text shows the send button in place of the add button; clearing the field
        // brings the add button back.
        this.isSendVisible = s != null && s.length() > 0;
        showOrHideSendBtn();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onEmotionInput(EmotionIcon emotion) {
        // Padding icons are ignored. The delete icon reaches the EditText as a backspace key
        // press; any other icon inserts its emotion text at the selection start.
        if (!emotion.isEmpty()) {
            if (emotion.isDEl()) {
                KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                editText.onKeyDown(KeyEvent.KEYCODE_DEL, event);
            } else {
                int index = editText.getSelectionStart();
                Editable editable = editText.getText();
                editable.insert(index, emotion.getEmotion());
            }
        }
    }

    //切换发送按钮状态
    private void showOrHideSendBtn() {
        if (isSendVisible) {
            btnAdd.setVisibility(GONE);
            btnSend.setVisibility(VISIBLE);
        } else {
            btnAdd.setVisibility(VISIBLE);
            btnSend.setVisibility(GONE);
        }
    }

    //加载表情
    private void prepareEmoticon() {
        // Takes at most 184 icons from People.DATA and pads them with empty icons up to a multiple
        // of 23. It then cuts them into pages of 23 icons plus one delete icon, 24 entries per
        // page.
        if (emoticonPanel != null) {
            List<EmotionIcon> emotions = new ArrayList<>();
            // 去掉 多余的 emotion
            for (EmotionIcon e : People.DATA) {
                emotions.add(e);
                if (emotions.size() == 184)
                    break;
            }
            int total = emotions.size();
            // 补充空view 占位，凑满最后一页
            int more = total % (23);
            if (more != 0) {
                int left = (23) - more;
                for (int i = 0; i < left; i++) {
                    EmotionIcon e = new EmotionIcon();
                    e.setEmpty(true);
                    emotions.add(e);
                }
                total = emotions.size();
            }
            int pager = total / (23);
            // The limit equals the page count, so every page stays created while the user swipes.
            emotionPager.setOffscreenPageLimit(pager);
            for (int i = 0; i < pager; i++) {
                // 每页新建一个列表，末尾加删除键
                List<EmotionIcon> pagers = emotions.subList(i * (23), Math.min((i + 1) * (23), emotions.size()));
                List<EmotionIcon> _pagers = new ArrayList<>();
                for (EmotionIcon e : pagers) {
                    e.setDEl(false);
                    e.setEmpty(false);
                    _pagers.add(e);
                }
                EmotionIcon e = new EmotionIcon();
                e.setDEl(true);
                _pagers.add(e);
                this.pagers.add(_pagers);
            }
            mAdapter.notifyDataSetChanged();
            // Only from here on can updateView open the emoticon panel.
            isEmoticonReady = true;
        }
    }

    @Override
    public void onClick(View v) {
        // The context is cast to Activity; the voice button uses it for permission checks.
        Activity activity = (Activity) getContext();
        int id = v.getId();
        if (id == R.id.btn_send) {
            chatView.sendText();
        }
        if (id == R.id.btn_add) {
            // The add and emoticon buttons toggle: tapping again while their mode is open returns
            // to TEXT.
            updateView(inputMode == InputMode.MORE ? InputMode.TEXT : InputMode.MORE);
        }
        if (id == R.id.show_inner_gift_panel) {
            // show gift panel
            Toast.makeText(getContext(), "显示礼物面板", Toast.LENGTH_LONG).show();
        }
        // 从图库找图
        if (id == R.id.open_image_store) {
            chatView.sendImage();
        }
        //调用相机
        if (id == R.id.open_image_camera) {
            chatView.sendPhoto();
        }
        if (id == R.id.btn_voice) {
            // Both permissions must already be granted to enter VOICE. If audio is missing, it is
            // requested and storage is not checked. The user must tap again after granting, and
            // that tap requests storage if it is still missing.
            if ((activity != null && requestAudio(activity) && requestStorage(activity))) {
                updateView(InputMode.VOICE);
            }
        }
        if (id == R.id.btn_keyboard) {
            updateView(InputMode.TEXT);
        }
        if (id == R.id.btnEmoticon) {
            updateView(inputMode == InputMode.EMOTICON ? InputMode.TEXT : InputMode.EMOTICON);
        }
    }

    public Editable getText() {
        return editText.getText();
    }

    public void setText(String msg) {
        editText.setText(msg);
    }

    /**
     * Goes through updateView, so setting the current mode is a no-op and any other mode closes
     * the open panel first.
     */
    public void setInputMode(ChatInput.InputMode inputMode) {
        updateView(inputMode);
    }

    private boolean requestAudio(Activity activity){
        // From API 23 the permission is checked at run time and requested if missing, and the
        // result goes to the Activity, not to this view; below API 23 this returns true.
        if (afterM()) {
            int hasWriteSDPermission = activity.checkSelfPermission(android.Manifest.permission.RECORD_AUDIO);
            if (hasWriteSDPermission != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(new String[] {Manifest.permission.RECORD_AUDIO},REQUEST_CODE_ASK_PERMISSIONS);
                return false;
            }
        }
        return true;
    }

    private boolean requestStorage(Activity activity){
        if (afterM()) {
            int hasWriteSDPermission = activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (hasWriteSDPermission != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},REQUEST_CODE_ASK_PERMISSIONS);
                return false;
            }
        }
        return true;
    }

    private boolean afterM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
