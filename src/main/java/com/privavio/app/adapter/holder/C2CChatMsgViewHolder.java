/*
 * Binds one chat message to a row, adding rendering for messages from the other party on top of
 * the sender-side holder it extends. showMsg stores the message for voice playback and sets the
 * timestamp header. It then picks which voice animation later playback drives and hands off to the
 * own or friend branch. Each friend branch hides the two sibling content views, shows its own and
 * fills it. Image rows share url and thumbUuid with an asynchronous thumbnail download, so a
 * callback from an earlier binding paints the row only if the row still expects that thumbnail.
 */
package com.privavio.app.adapter.holder;

import android.net.Uri;
import android.view.View;

import com.privavio.app.model.msg.C2CImageMsg;
import com.privavio.app.model.msg.C2CMsg;
import com.privavio.app.model.msg.C2CTextMsg;
import com.privavio.app.model.msg.C2CVoiceMsg;
import com.privavio.app.utils.FileUtil;
import com.privavio.app.utils.KKYUtil;
import com.tencent.TIMImage;
import com.tencent.TIMImageElem;
import com.tencent.TIMImageType;
import com.tencent.TIMMessage;
import com.tencent.TIMSoundElem;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;

import java.util.List;

public class C2CChatMsgViewHolder extends C2CChatMyMsgViewHolder {

    /**
     * Url of the last entry in the friend image's list; showThumb stores it as the picture view's
     * tag, which onClick posts for preview.
     */
    private String url;
    private boolean isCanPreviewImage = true;
    /**
     * Uuid of the thumbnail this row currently expects; reset on each image binding and compared
     * in the download callback so a recycled row ignores results meant for an earlier message.
     */
    private String thumbUuid;

    public C2CChatMsgViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Has to run on every bind before any click, because playAudio reads c2cMsg and playAnim as
     * set here: own messages use myFrameAnimation, others use friendFrameAnimation.
     */
    public void showMsg(C2CMsg msg) {
        // 用于播放語音
        this.c2cMsg = msg;
        showMsgTime(msg);

        if (msg.isSelf()) {
            playAnim = myFrameAnimation;
            showMyMsg(msg);
        } else {// 别人发的消息
            playAnim = friendFrameAnimation;
            showFriendMsg(msg);
        }
    }

    /**
     * The type checks are separate ifs; a message matching none of the three types leaves the
     * friend container visible with whatever content views the previous binding left.
     */
    public void showFriendMsg(C2CMsg msg) {
        if (myView.getVisibility() == View.VISIBLE) {
            myView.setVisibility(View.GONE);
        }
        if (friendView.getVisibility() != View.VISIBLE) {
            friendView.setVisibility(View.VISIBLE);
        }
        if (msg instanceof C2CTextMsg) {
            showFriendTextMsg(msg);
        }

        if (msg instanceof C2CVoiceMsg) {
            showFriendVoiceMsg(msg);
        }

        if (msg instanceof C2CImageMsg) {
            showFriendImageMsg(msg);
        }
    }

    /**
     * Every element is cast to TIMTextElem and the texts are joined in order; TXT is a static
     * builder shared by all holders, so it is cleared first and passed to setText right after
     * filling.
     */
    private void showFriendTextMsg(C2CMsg msg) {
        TXT.clear();
        if (friendVoiceView.getVisibility() == View.VISIBLE) {
            friendVoiceView.setVisibility(View.GONE);
        }
        if (friendPicView.getVisibility() == View.VISIBLE) {
            friendPicView.setVisibility(View.GONE);
        }
        if (friendMsgView.getVisibility() != View.VISIBLE) {
            friendMsgView.setVisibility(View.VISIBLE);
        }
        TIMMessage timMessage = msg.getMessage();

        for (int i = 0; i < timMessage.getElementCount(); i++) {
            TIMTextElem textElem = (TIMTextElem) timMessage.getElement(i);
            TXT.append(textElem.getText());
        }
        friendMsgView.setText(TXT);
    }

    private void showFriendVoiceMsg(C2CMsg msg) {
        if (friendPicView.getVisibility() == View.VISIBLE) {
            friendPicView.setVisibility(View.GONE);
        }
        if (friendMsgView.getVisibility() == View.VISIBLE) {
            friendMsgView.setVisibility(View.GONE);
        }
        if (friendVoiceView.getVisibility() != View.VISIBLE) {
            friendVoiceView.setVisibility(View.VISIBLE);
        }

        TIMMessage message = msg.getMessage();
        // Only the first element is read; its duration is shown followed by a closing quote mark,
        // e.g. 7 becomes 7’.
        TIMSoundElem voice = (TIMSoundElem) message.getElement(0);

        friendVoiceTimeView.setText(String.valueOf(voice.getDuration()) + "’");
    }

    private void showFriendImageMsg(C2CMsg msg) {
        if (friendMsgView.getVisibility() == View.VISIBLE) {
            friendMsgView.setVisibility(View.GONE);
        }
        if (friendVoiceView.getVisibility() == View.VISIBLE) {
            friendVoiceView.setVisibility(View.GONE);
        }
        if (friendPicView.getVisibility() != View.VISIBLE) {
            friendPicView.setVisibility(View.VISIBLE);
        }

        TIMMessage message = msg.getMessage();
        final TIMImageElem elem = (TIMImageElem) message.getElement(0);
        // Cleared before scanning so that, when the list has no Thumb entry, a pending download
        // from an earlier binding no longer matches.
        thumbUuid = null;
        // 只有级别 0 和 2 的图片可以点击预览
        if (elem.getLevel() == 0 || elem.getLevel() == 2) {
            friendPicView.setOnClickListener(this);
        } else {
            friendPicView.setOnClickListener(null);
        }

        KKYUtil.log("好友图片级别：" + elem.getLevel());
        final List<TIMImage> images = elem.getImageList();
        // The last image in the list supplies the preview url; with an empty list, url keeps its
        // value from the previous binding.
        int len = images.size();
        if (len > 0) {
            url = images.get(len - 1).getUrl();
        }
        for (final TIMImage image : images) {
            KKYUtil.log("好友图片：" + image.getUrl() + "@@" + elem.getImageFormat());
            if (image.getType() == TIMImageType.Thumb) {
                final String uuid = image.getUuid();
                thumbUuid = uuid;
                long w = image.getWidth();
                long h = image.getHeight();
                KKYUtil.log("好友图片宽高：" + image.getWidth() + "x" + image.getHeight());
                /**
                 * 限制图片显示的最大尺寸
                 * {@link #maxPicWith}
                 * {@link #maxPicHeight}
                 */
                rParams.width = (int) Math.min(w, maxPicWith);
                // Width and height are capped separately, so the aspect ratio is not kept: with
                // caps of 300x450 px, a 600x200 thumbnail is shown at 300x200.
                rParams.height = (int) Math.min(h, maxPicHeight);
                friendPicView.setLayoutParams(rParams);

                // A cached file named by the uuid is shown at once; otherwise the bytes are
                // downloaded, written to the cache under that uuid, and then shown.
                if (FileUtil.isCacheFileExist(uuid)) {
                    showThumb(uuid);
                } else {
                    // The row is cleared while downloading; the result is shown only if the row
                    // still shows this thumbnail.
                    friendPicView.setTag(null);
                    friendPicView.setImageURI((Uri) null);
                    image.getImage(new TIMValueCallBack<byte[]>() {
                        @Override
                        public void onError(int code, String desc) {
                        }

                        @Override
                        public void onSuccess(byte[] data) {
                            // The file is written even if the row has moved on, so the next
                            // binding of this image finds it in the cache.
                            FileUtil.createFile(data, uuid);
                            if (uuid.equals(thumbUuid)) {
                                showThumb(uuid);
                            }
                        }
                    });
                }
            }
            if (image.getType() == TIMImageType.Original) {
                final String uuid = image.getUuid();
            }
        }

    }

    private void showThumb(String fileName) {
        friendPicView.setTag(url);
        friendPicView.setImageURI(Uri.parse("file:///" + FileUtil.getCacheFilePath(fileName)));
    }
}
