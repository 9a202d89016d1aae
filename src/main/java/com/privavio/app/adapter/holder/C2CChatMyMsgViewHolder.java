/*
 * Holds every view of one chat row and renders messages sent by the current user, along with the
 * shared parts: timestamp header, send-state indicator, click handling and voice playback. The
 * constructor looks up the views and captures layout params and frame animations once; later
 * bindings only toggle visibility and change those objects in place. A click on a voice bubble
 * plays the bound message's first sound element from the file cache, downloading it first when
 * needed. A click on a picture posts an OnChatPhotoEvent built from the view's tag. Subclasses set
 * c2cMsg and playAnim before a click can play audio.
 */
package com.privavio.app.adapter.holder;

import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huobao.zhangying.R;
import com.privavio.app.kkylive.KKYApp;
import com.privavio.app.model.event.OnChatPhotoEvent;
import com.privavio.app.model.msg.C2CImageMsg;
import com.privavio.app.model.msg.C2CMsg;
import com.privavio.app.model.msg.C2CTextMsg;
import com.privavio.app.model.msg.C2CVoiceMsg;
import com.privavio.app.utils.FileUtil;
import com.privavio.app.utils.KKYUtil;
import com.privavio.app.utils.MediaUtil;
import com.privavio.app.view.custom.FrescoImageView;
import com.tencent.TIMImage;
import com.tencent.TIMImageElem;
import com.tencent.TIMMessage;
import com.tencent.TIMSoundElem;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;
import com.tencent.bugly.imsdk.crashreport.CrashReport;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class C2CChatMyMsgViewHolder implements View.OnClickListener {
    public TextView systemView;

    public View friendView;
    public FrescoImageView friendHeadView;
    public TextView friendMsgView;
    public LinearLayout friendVoiceView;
    public TextView friendVoiceTimeView;
    public ImageView friendVoiceSignView;
    public FrescoImageView friendPicView;

    public View myView;
    public LinearLayout myVoiceView;
    public ImageView myVoiceSignView;
    public FrescoImageView myHeadView;
    public TextView myMsgView;
    public TextView myVoiceTimeView;
    public FrescoImageView myPicView;

    protected AnimationDrawable myFrameAnimation;
    protected AnimationDrawable friendFrameAnimation;
    /**
     * Points at one of the two frame animations above; started when playback begins and reset to
     * frame 0 when MediaUtil reports a stop.
     */
    protected AnimationDrawable playAnim;

    /**
     * Static, so one builder is shared by every holder instance; each text binding clears and
     * refills it before setText.
     */
    protected static final SpannableStringBuilder TXT = new SpannableStringBuilder();
    protected C2CMsg c2cMsg;
    //进行图片显示大小的控制
    protected static final int maxPicWith = KKYUtil.dip2px(KKYApp.getInstance(), 100);

    /**
     * Picture size caps in pixels, converted from 100dp wide and 150dp high with dip2px on the
     * application context; computed once when the class loads.
     */
    protected static final int maxPicHeight = KKYUtil.dip2px(KKYApp.getInstance(), 150);

    /**
     * Layout params of the friend picture view, changed in place by the subclass and reapplied on
     * each image binding.
     */
    protected RelativeLayout.LayoutParams rParams;
    /**
     * Layout params of the own picture view, changed in place by showMyImageMsg.
     */
    private LinearLayout.LayoutParams params;

    /**
     * Prevents a second sound download from starting while one is in flight; cleared on success,
     * on error or on a NullPointerException.
     */
    protected boolean isDownloadingVoice = false;

    //我发送消息状态box
    private RelativeLayout stateBox;
    //我发送消息状态进度
    private ImageView progressView;

    /**
     * Progress frame animation taken from progressView's background; started while a message is
     * Sending and stopped for any other status.
     */
    private AnimationDrawable anim;

    /**
     * The casts expect the voice sign and progress backgrounds to be AnimationDrawables and the
     * picture views to sit in a RelativeLayout and a LinearLayout; any mismatch fails here with
     * ClassCastException. Only the two voice views and the own picture view get this holder as
     * click listener here; the friend picture listener is set on each binding.
     */
    public C2CChatMyMsgViewHolder(View itemView) {
        this.systemView = (TextView) itemView.findViewById(R.id.c2c_chat_msg_system_view);
        this.friendView = itemView.findViewById(R.id.c2c_chat_msg_friend_view);
        this.myView = itemView.findViewById(R.id.c2c_chat_msg_my_view);

        this.myHeadView = (FrescoImageView) itemView.findViewById(R.id.c2c_chat_msg_my_head_view);
        this.friendHeadView = (FrescoImageView) itemView.findViewById(R.id.c2c_chat_msg_friend_head_view);
        this.friendMsgView = (TextView) itemView.findViewById(R.id.c2c_chat_msg_friend_msg_view);
        this.myMsgView = (TextView) itemView.findViewById(R.id.c2c_chat_msg_my_msg_view);

        this.friendVoiceView = (LinearLayout) itemView.findViewById(R.id.c2c_chat_msg_friend_voice_view);
        friendVoiceView.setOnClickListener(this);
        this.myVoiceView = (LinearLayout) itemView.findViewById(R.id.c2c_chat_msg_my_voice_view);
        myVoiceView.setOnClickListener(this);
        this.friendVoiceTimeView = (TextView) itemView.findViewById(R.id.c2c_chat_msg_friend_voice_time_view);
        this.myVoiceTimeView = (TextView) itemView.findViewById(R.id.c2c_chat_msg_my_voice_time_view);

        friendVoiceSignView = (ImageView) itemView.findViewById(R.id.c2c_chat_msg_friend_voice_sign_view);
        friendFrameAnimation = (AnimationDrawable) friendVoiceSignView.getBackground();
        this.myVoiceSignView = (ImageView) itemView.findViewById(R.id.c2c_chat_msg_my_voice_sign_view);
        myFrameAnimation = (AnimationDrawable) myVoiceSignView.getBackground();

        this.friendPicView = (FrescoImageView) itemView.findViewById(R.id.c2c_chat_msg_friend_image_view);
        rParams = (RelativeLayout.LayoutParams) friendPicView.getLayoutParams();
        this.myPicView = (FrescoImageView) itemView.findViewById(R.id.c2c_chat_msg_my_image_view);
        myPicView.setOnClickListener(this);
        params = (LinearLayout.LayoutParams) myPicView.getLayoutParams();

        //发消息状态
        stateBox = (RelativeLayout) itemView.findViewById(R.id.my_msg_send_state_view);
        progressView = (ImageView) itemView.findViewById(R.id.my_msg_send_progress_view);
        anim = (AnimationDrawable) progressView.getBackground();

    }

    /**
     * Formats the timestamp with C2CMsg.getChatTimeStr when the message is flagged to show time;
     * otherwise it hides the header so a recycled row does not keep an old time.
     */
    protected void showMsgTime(C2CMsg msg) {
        if (msg.isShowTime()) {
            if (systemView.getVisibility() != View.VISIBLE) {
                systemView.setVisibility(View.VISIBLE);
            }
            systemView.setText(C2CMsg.getChatTimeStr(msg.getMessage().timestamp()));
        } else {
            if (systemView.getVisibility() == View.VISIBLE) {
                systemView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The type checks are separate ifs; a message of another type leaves the own container showing
     * whatever the previous binding left.
     */
    public void showMyMsg(C2CMsg msg) {
        if (friendView.getVisibility() == View.VISIBLE) {
            friendView.setVisibility(View.GONE);
        }
        if (myView.getVisibility() != View.VISIBLE) {
            myView.setVisibility(View.VISIBLE);
        }
        if (msg instanceof C2CTextMsg) {
            showMyTextMsg(msg);
        }

        if (msg instanceof C2CVoiceMsg) {
            showMyVoiceMsg(msg);
        }

        if (msg instanceof C2CImageMsg) {
            showMyImageMsg(msg);
        }
    }

    /**
     * Joins the text of every element, each cast to TIMTextElem, into the shared static TXT; text
     * rows hide the state box but do not touch the progress animation.
     */
    private void showMyTextMsg(C2CMsg msg) {
        TXT.clear();
        if (stateBox.getVisibility() == View.VISIBLE) {//重置状态框
            stateBox.setVisibility(View.INVISIBLE);
        }
        if (myVoiceView.getVisibility() == View.VISIBLE) {
            myVoiceView.setVisibility(View.GONE);
        }
        if (myPicView.getVisibility() == View.VISIBLE) {
            myPicView.setVisibility(View.GONE);
        }
        if (myMsgView.getVisibility() != View.VISIBLE) {
            myMsgView.setVisibility(View.VISIBLE);
        }
        TIMMessage timMessage = msg.getMessage();

        for (int i = 0; i < timMessage.getElementCount(); i++) {
            TIMTextElem textElem = (TIMTextElem) timMessage.getElement(i);
            TXT.append(textElem.getText());
        }
        myMsgView.setText(TXT);
    }

    private void showMyVoiceMsg(C2CMsg msg) {
        if (myPicView.getVisibility() == View.VISIBLE) {
            myPicView.setVisibility(View.GONE);
        }
        if (myMsgView.getVisibility() == View.VISIBLE) {
            myMsgView.setVisibility(View.GONE);
        }
        if (myVoiceView.getVisibility() != View.VISIBLE) {
            myVoiceView.setVisibility(View.VISIBLE);
        }

        TIMMessage message = msg.getMessage();
        TIMSoundElem voice = (TIMSoundElem) message.getElement(0);

        // Sending shows the state box. Any other status hides it and stops the progress
        // animation.
        switch (message.status()) {
            case Sending:
                onSending();
                break;
            case SendSucc:
            default:
                onSendSuccess();
                break;
        }

        // Shows the first element's duration followed by a closing quote mark, e.g. 12 becomes
        // 12’.
        myVoiceTimeView.setText(String.valueOf(voice.getDuration()) + "’");
    }

    private void showMyImageMsg(C2CMsg msg) {
        if (myMsgView.getVisibility() == View.VISIBLE) {
            myMsgView.setVisibility(View.GONE);
        }
        if (myVoiceView.getVisibility() == View.VISIBLE) {
            myVoiceView.setVisibility(View.GONE);
        }
        if (myPicView.getVisibility() != View.VISIBLE) {
            myPicView.setVisibility(View.VISIBLE);
        }

        TIMMessage message = msg.getMessage();
        TIMImageElem elem = (TIMImageElem) message.getElement(0);

        // Starts from the caps and takes the minimum over every image entry, so the smallest
        // dimensions win: with caps of 300x450 px and entries of 800x600 and 198x148, the result
        // is 198x148.
        int w = maxPicWith;
        int h = maxPicHeight;
        for (TIMImage image : elem.getImageList()) {
            w = (int) Math.min(w, image.getWidth());
            h = (int) Math.min(h, image.getHeight());
        }
        /**
         * 设置发送的图片显示大小
         */

        File file = new File(elem.getPath());
        if (file.exists() && file.isFile()) {
            params.width = w;
            params.height = h;
            myPicView.setLayoutParams(params);
            myPicView.setImageURI(Uri.fromFile(file));
        } else {
            myPicView.setImageURI(Uri.parse("res:///2130837617"));
        }
        myPicView.setTag(file.getPath());

        switch (message.status()) {
            case Sending:
                onSending();
                break;
            case SendSucc:
            default:
                onSendSuccess();
                break;
        }
    }

    /**
     * Shows the state box and starts the progress animation.
     */
    private void onSending() {
        if (stateBox.getVisibility() != View.VISIBLE) {//显示出状态box
            stateBox.setVisibility(View.VISIBLE);
        }
        anim.start();

    }

    /**
     * INVISIBLE keeps the box's space in the layout, so the bubble does not shift when sending
     * finishes.
     */
    public void onSendSuccess() {
        if (stateBox.getVisibility() == View.VISIBLE) {//重置状态框
            stateBox.setVisibility(View.INVISIBLE);
        }
        anim.stop();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.c2c_chat_msg_my_voice_view:
            case R.id.c2c_chat_msg_friend_voice_view:
                playAudio();
                break;
            case R.id.c2c_chat_msg_friend_image_view:
            case R.id.c2c_chat_msg_my_image_view:
                if (v.getTag() != null) {
                    KKYUtil.log("预览图片：" + v.getTag().toString());
                    String str = v.getTag().toString();
                    if (str.startsWith("http")) {
                        EventBus.getDefault().post(new OnChatPhotoEvent(Uri.parse(str)));
                    } else {
                        EventBus.getDefault().post(new OnChatPhotoEvent(Uri.parse("file:///" + str)));
                    }
                }
                break;
        }
    }

    /**
     * Reads the first element of c2cMsg as a TIMSoundElem. A cached file under its uuid plays at
     * once; otherwise at most one download runs and plays when it arrives. A NullPointerException,
     * for example with no message bound yet, clears the flag and is reported through
     * CrashReport.postCatchedException.
     */
    private void playAudio() {
        try {
            final TIMSoundElem elem = (TIMSoundElem) c2cMsg.getMessage().getElement(0);
            if (FileUtil.isCacheFileExist(elem.getUuid())) {
                playAudio(new File(FileUtil.getCacheFilePath(elem.getUuid())));
            } else if (!isDownloadingVoice) {
                isDownloadingVoice = true;
                elem.getSound(new TIMValueCallBack<byte[]>() {
                    @Override
                    public void onError(int i, String s) {
                        KKYUtil.log("播放语音出错：" + i + "--" + s);
                        isDownloadingVoice = false;
                    }

                    @Override
                    public void onSuccess(byte[] bytes) {
                        // Writes the bytes to the cache before playing, so later taps skip the
                        // download.
                        FileUtil.createFile(bytes, elem.getUuid());
                        playAudio(new File(FileUtil.getCacheFilePath(elem.getUuid())));
                        isDownloadingVoice = false;
                    }
                });
            }
        } catch (NullPointerException e) {
            isDownloadingVoice = false;
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Opens the file, hands the stream to MediaUtil, starts the bound animation, then registers a
     * stop listener that stops it and rewinds to frame 0. If opening the file throws, neither
     * playback nor the animation starts and only a stack trace is printed.
     */
    private void playAudio(File file) {
        try {
            FileInputStream fis = new FileInputStream(file);
            MediaUtil.getInstance().play(fis);
            playAnim.start();
            MediaUtil.getInstance().setEventListener(new MediaUtil.EventListener() {
                @Override
                public void onStop() {
                    KKYUtil.log("播放语音动画完成");
                    playAnim.stop();
                    playAnim.selectDrawable(0);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
