/*
 * Assigns members' video to four view slots, with slot 0 big and slots 1 to 3 small, and records
 * each slot's member identifier, video source type and mirror flag. A show request reuses the
 * member's existing slot or claims a free one, then posts OnVideoShow. A close request frees every
 * slot held by that member. A null identifier marks a slot as free, and onDestroy frees all slots
 * and drops the view and context.
 */
package com.privavio.app.controller.avcontroller;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.privavio.app.model.event.OnVideoShow;
import com.privavio.app.utils.KKYUtil;

import de.greenrobot.event.EventBus;

/**
 * 直播间的视频画面层：一个大画面（0）和三个小画面（1-3），记录每个画面显示的成员和视频源。
 * 音视频SDK不出画面，这里只管画面的分配：画面层建好时发出 ACTION_SURFACE_CREATED，
 * 有画面分配给成员时发出 OnVideoShow。
 */
class AVUIControl {
    private static final String TAG = "AVUIControl";
    private static final int MAX_VIEW_COUNT = 4;

    private Context mContext;
    private View mRootView;
    private String[] mIdentifiers = new String[MAX_VIEW_COUNT];
    private int[] mVideoSrcTypes = new int[MAX_VIEW_COUNT];
    private boolean[] mMirrors = new boolean[MAX_VIEW_COUNT];
    private String mSelfIdentifier = "";
    private int mRotation = 0;
    private boolean mIsPaused = false;
    private QavsdkControl.onSlideListener mSlideListener;

    AVUIControl(Context context, View rootView) {
        mContext = context;
        mRootView = rootView;
        // The surface-created broadcast goes out as soon as the control is built.
        mContext.sendBroadcast(new Intent("com.privavio.supports.ACTION_SURFACE_CREATED"));
    }

    void setSelfId(String identifier) {
        mSelfIdentifier = identifier;
    }

    /**
     * 本地画面
     */
    void setLocalHasVideo(boolean isLocalHasVideo, boolean forceToBigView, String identifier) {
        if (isLocalHasVideo) {
            // Local video always uses source type 1 when its slot is looked up.
            showVideo(identifier, 1, forceToBigView);
        } else {
            closeMemberVideoView(identifier);
        }
    }

    void setRemoteHasVideo(String identifier, int videoSrcType, boolean isRemoteHasVideo, boolean forceToBigView, boolean isPlaceHolder) {
        if (isRemoteHasVideo) {
            showVideo(identifier, videoSrcType, forceToBigView);
        } else {
            closeMemberVideoView(identifier);
        }
    }

    void setSmallVideoViewLayout(boolean isRemoteHasVideo, String identifier, int videoSrcType) {
        // The small-view layout path is a remote show or close that never forces the big view.
        setRemoteHasVideo(identifier, videoSrcType, isRemoteHasVideo, false, false);
    }

    /**
     * 成员的画面：已有画面时不变；否则占第一个空闲画面（forceToBigView 时占大画面）
     */
    private void showVideo(String identifier, int videoSrcType, boolean forceToBigView) {
        // A slot matches only when both identifier and source type match, so one member can hold
        // two slots with different sources.
        int index = getViewIndexById(identifier, videoSrcType);
        if (index < 0) {
            // forceToBigView takes slot 0 even when another member holds it, replacing that
            // member; otherwise the first free slot is chosen, which may itself be 0. For example,
            // with slots [A, free, B, free], showing C unforced gives slot 1.
            index = forceToBigView ? 0 : getIdleViewIndex(0);
            if (index < 0) {
                KKYUtil.log(TAG, "没有空闲画面：" + identifier);
                // With all four slots taken, nothing changes and no event is posted.
                return;
            }
            mIdentifiers[index] = identifier;
            mVideoSrcTypes[index] = videoSrcType;
            // The mirror flag is reset on a newly claimed slot so it does not inherit the previous
            // occupant's setting.
            mMirrors[index] = false;
        }
        KKYUtil.log(TAG, "画面" + index + "：" + identifier);
        // The event is posted even when the member already had its slot.
        EventBus.getDefault().post(new OnVideoShow());
    }

    void closeMemberVideoView(String identifier) {
        for (int i = 0; i < MAX_VIEW_COUNT; i++) {
            // Every slot of this member is freed whatever its source type; the old source and
            // mirror values stay until the next claim overwrites them.
            if (identifier != null && identifier.equals(mIdentifiers[i])) {
                mIdentifiers[i] = null;
            }
        }
    }

    int getViewIndexById(String identifier, int videoSrcType) {
        for (int i = 0; i < MAX_VIEW_COUNT; i++) {
            if (identifier != null && identifier.equals(mIdentifiers[i]) && mVideoSrcTypes[i] == videoSrcType) {
                return i;
            }
        }
        return -1;
    }

    int getIdleViewIndex(int start) {
        // A negative start is treated as 0.
        for (int i = Math.max(start, 0); i < MAX_VIEW_COUNT; i++) {
            if (mIdentifiers[i] == null) {
                return i;
            }
        }
        return -1;
    }

    void setMirror(boolean isMirror, String identifier) {
        for (int i = 0; i < MAX_VIEW_COUNT; i++) {
            if (identifier != null && identifier.equals(mIdentifiers[i])) {
                // The flag is applied to every slot the identifier holds.
                mMirrors[i] = isMirror;
            }
        }
    }

    void setRotation(int rotation) {
        mRotation = rotation;
    }

    void setSlideLisenter(QavsdkControl.onSlideListener listener) {
        mSlideListener = listener;
    }

    void clearVideoData() {
        for (int i = 0; i < MAX_VIEW_COUNT; i++) {
            mIdentifiers[i] = null;
        }
    }

    void onResume() {
        mIsPaused = false;
    }

    void onPause() {
        mIsPaused = true;
    }

    void onDestroy() {
        // After this, the context is null, so the control must not be used again.
        clearVideoData();
        mSlideListener = null;
        mRootView = null;
        mContext = null;
    }
}
