/*
 * Wraps the Tencent AV SDK behind one lazily created shared instance that passes context work to
 * an AVContextControl and video view work to an AVUIControl. initQavsdk must store a Context
 * before the first getInstance call, because the constructor builds the AVContextControl from that
 * static value just once. The UI delegate exists only between initAvUILayer and onDestroy, and
 * each UI method does nothing outside that window. The current room sits in a static field set by
 * setAvRoomMulti and read for quality tips, beside a list of remote video member ids.
 */
package com.privavio.app.controller.avcontroller;

import android.content.Context;
import android.view.View;

import com.privavio.app.utils.KKYUtil;
import com.tencent.av.sdk.AVAudioCtrl;
import com.tencent.av.sdk.AVContext;
import com.tencent.av.sdk.AVRoomMulti;
import com.tencent.av.sdk.AVVideoCtrl;

import java.util.ArrayList;

/**
 * 腾讯音视频SDK控制
 */
public class QavsdkControl {
    private static final String TAG = "QavsdkControl";
    private static QavsdkControl instance = null;
    /**
     * Read only when the instance is first created; a later initQavsdk call does not rebuild the
     * existing AVContextControl.
     */
    private static Context mContext = null;
    /**
     * Static and null until setAvRoomMulti runs; getQualityTips needs it set.
     */
    private static AVRoomMulti avRoomMulti = null;

    private AVContextControl mAVContextControl = null;
    private AVUIControl mAVUIControl = null;
    /**
     * Add keeps duplicates, while remove drops only the first equal entry, so an id added twice
     * stays listed after one removal.
     */
    private ArrayList<String> remoteVideoIds = new ArrayList<String>();

    /**
     * Creates the instance on the first call from whatever mContext holds then; it never returns
     * null afterwards.
     */
    public static QavsdkControl getInstance() {
        if (instance == null)
            instance = new QavsdkControl(mContext);

        return instance;
    }

    /**
     * Returns the field itself, so a caller's edits change this instance's list.
     */
    public ArrayList<String> getRemoteVideoIds() {
        return remoteVideoIds;
    }

    public static void initQavsdk(Context context) {
        mContext = context;
    }

    public interface onSlideListener {
        void onSlideUp();

        void onSlideDown();
    }

    private QavsdkControl(Context context) {
        if (null == mAVContextControl) {
            mAVContextControl = new AVContextControl(context);
        }
        KKYUtil.log("WL_DEBUG QavsdkControl");
    }

    public void addRemoteVideoMembers(String id) {
        remoteVideoIds.add(id);
    }

    /**
     * Since id is a String, this resolves to ArrayList.remove(Object), which removes the first
     * equal entry.
     */
    public void removeRemoteVideoMembers(String id) {
        if (remoteVideoIds.contains(id))
            remoteVideoIds.remove(id);
    }

    public void clearVideoMembers() {
        remoteVideoIds.clear();
    }

    /**
     * Returns the delegate's result, or -99999998 only when the context control field is null.
     */
    public int startContext() {
        if (null != mAVContextControl) {
            return mAVContextControl.startContext();
        }
        return -99999998;
    }

    public void setAvConfig(int appId, String accountType, String identifier, String sig) {
        if (null != mAVContextControl) {
            mAVContextControl.setAVConfig(appId, accountType, identifier, sig);
        }
    }

    public void stopContext() {
        if (null != mAVContextControl) {
            mAVContextControl.stopContext();
        }
    }

    public boolean hasAVContext() {
        return null == mAVContextControl ? false : mAVContextControl.hasAVContext();
    }

    public String getSelfIdentifier() {
        return null == mAVContextControl ? null : mAVContextControl.getSelfIdentifier();
    }

    public boolean getIsInStartContext() {
        return null == mAVContextControl ? false : mAVContextControl.getIsInStartContext();
    }

    public boolean getIsInStopContext() {
        return null == mAVContextControl ? false : mAVContextControl.getIsInStopContext();
    }

    /**
     * Mirroring is keyed by the identifier the context control reports, so with no context it
     * receives null; with no UI layer only the log line runs.
     */
    public void setMirror(boolean flag) {
        KKYUtil.log("setMirror SelfIdentifier:" + getSelfIdentifier() + "/" + flag);
        if (null != mAVUIControl) {
            mAVUIControl.setMirror(flag, getSelfIdentifier());
        }
    }

    public AVContext getAVContext() {
        return null == mAVContextControl ? null : mAVContextControl.getAVContext();
    }

    public void setAvRoomMulti(AVRoomMulti room) {
        avRoomMulti = room;
    }

    public AVRoomMulti getAvRoomMulti() {
        return avRoomMulti;
    }

    /**
     * This overload, with id first, forwards to AVUIControl.setRemoteHasVideo with two extra false
     * flags. The overload with the boolean first goes to setSmallVideoViewLayout instead, so
     * argument order picks the UI path.
     */
    public void setRemoteHasVideo(String id, int srcType, boolean isRemoteHasVideo) {
        if (null != mAVUIControl) {
            mAVUIControl.setRemoteHasVideo(id, srcType, isRemoteHasVideo, false, false);
        }
    }

    public void initAvUILayer(Context context, View parentView) {
        mAVUIControl = new AVUIControl(context, parentView);
    }

    /**
     * A listener set before initAvUILayer is dropped and is not kept for later.
     */
    public void setSlideListener(onSlideListener listener) {
        if (null != mAVUIControl) {
            mAVUIControl.setSlideLisenter(listener);
        }
    }


    public void clearVideoData() {
        if (null != mAVUIControl) {
            mAVUIControl.clearVideoData();
        }
    }

    public void onResume() {
        if (null != mAVUIControl) {
            mAVUIControl.onResume();
        }
    }

    public void onPause() {
        if (null != mAVUIControl) {
            mAVUIControl.onPause();
        }
    }

    /**
     * Nulls the UI delegate after destroying it, so UI calls do nothing until initAvUILayer runs
     * again; the remote id list and the context are left as they are.
     */
    public void onDestroy() {
        if (null != mAVUIControl) {
            mAVUIControl.onDestroy();
            mAVUIControl = null;
        }
    }

    public void setLocalHasVideo(boolean isLocalHasVideo,String identifier) {
        if (null != mAVUIControl) {
            mAVUIControl.setLocalHasVideo(isLocalHasVideo, false,identifier);
        }
    }

    public void setRemoteHasVideo(boolean isRemoteHasVideo, String identifier,
                                  int videoSrcType) {
        KKYUtil.log("setRemoteHasVideo : " + identifier);
        if (null != mAVUIControl) {
            mAVUIControl.setSmallVideoViewLayout(isRemoteHasVideo, identifier,
                    videoSrcType);
        }
    }

    public void setSelfId(String id) {
        if (null != mAVUIControl) {
            mAVUIControl.setSelfId(id);
        }
    }

    public void setRotation(int angle) {
        if (null != mAVUIControl) {
            mAVUIControl.setRotation(angle);
        }
    }

    /**
     * Gives -1 when there is no UI layer; containIdView reads -1 from the UI layer as no view.
     */
    public int getAvailableViewIndex(int start) {
        int index = -1;
        if (null != mAVUIControl) {
            index = mAVUIControl.getIdleViewIndex(start);
        }
        return index;
    }

    /**
     * The id leaves remoteVideoIds only when a UI layer exists; otherwise the list and the view
     * both stay as they are.
     */
    public void closeMemberView(String identifier) {
        if (null != mAVUIControl) {
            removeRemoteVideoMembers(identifier);
            mAVUIControl.closeMemberVideoView(identifier);
        }
    }

    /**
     * True only when the UI layer finds a view for this id with source type 1; other source types
     * for the same id are not checked.
     */
    public boolean containIdView(String identifier) {
        boolean isContain = false;
        if (null != mAVUIControl) {
            // 1: 摄像头视频源
            int i = mAVUIControl.getViewIndexById(identifier, 1);
            if (-1 != i) {
                isContain = true;
            }
        }
        return isContain;
    }

    /**
     * 音频质量信息
     */
    public String getAudioQualityTips() {
        String audioQos = "";
        // getInstance builds the instance on demand, so only the AVContext test can fail, and then
        // an empty string is returned.
        if (QavsdkControl.getInstance() != null && QavsdkControl.getInstance().getAVContext() != null) {
            AVAudioCtrl avAudioCtrl = getAVContext().getAudioCtrl();
            audioQos = avAudioCtrl.getQualityTips();
        }
        return audioQos;
    }

    /**
     * 视频质量信息
     */
    public String getVideoQualityTips() {
        String videoQos = "";
        if (QavsdkControl.getInstance() != null && QavsdkControl.getInstance().getAVContext() != null) {
            AVVideoCtrl avVideoCtrl = QavsdkControl.getInstance().getAVContext().getVideoCtrl();
            videoQos = avVideoCtrl.getQualityTips();
        }
        return videoQos;
    }

    /**
     * 音频、视频及房间质量信息汇总
     */
    public String getQualityTips() {
        String qos = "";
        String audioQos = "";
        String videoQos = "";
        String roomQos = "";
        final QavsdkControl av = QavsdkControl.getInstance();
        // getInstance never returns null, so this branch always runs and reads the room stored by
        // setAvRoomMulti.
        if (av != null) {
            audioQos = getAudioQualityTips();
            videoQos = getVideoQualityTips();
            roomQos = getAvRoomMulti().getQualityTips();
        }
        // All three parts must be non-null: audio "A", video "V" and room "R" give "AVR", but a
        // null room tip leaves qos as "".
        if (audioQos != null && videoQos != null && roomQos != null) {
            qos = audioQos + videoQos + roomQos;
        }
        return qos;
    }
}
