/*
 * Takes the current user into and out of a live room. startEnterRoom joins the room's IM group and
 * only then enters the AV room; the result of either step reaches the view through
 * enterRoomComplete. The role comes from MySelfInfo: the host creates the room and gets full
 * rights, and a viewer may only join an existing room. notifyServerCreateRoom reports the new room
 * to the server and calls quiteLive if that fails. quiteLive leaves the group and the AV room.
 * onDestory detaches the view and the context so that later callbacks are ignored.
 */
package com.privavio.app.presenters;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.privavio.app.config.HttpConfig;
import com.privavio.app.controller.avcontroller.QavsdkControl;
import com.privavio.app.model.CurLiveInfo;
import com.privavio.app.model.MySelfInfo;
import com.privavio.app.okhttp.OKHttp;
import com.privavio.app.okhttp.OKHttpResponseModel;
import com.privavio.app.okhttp.handler.OKHttpUIHandler;
import com.privavio.app.okhttp.param.OKHttpParam;
import com.privavio.app.presenters.viewinterface.EnterQuiteRoomView;
import com.privavio.app.utils.KKYUtil;
import com.tencent.TIMCallBack;
import com.tencent.TIMGroupManager;
import com.tencent.av.sdk.AVContext;
import com.tencent.av.sdk.AVError;
import com.tencent.av.sdk.AVRoomMulti;

import java.util.ArrayList;

/**
 * 进入和退出直播间：先加入直播间的IM群组（群号为房间号），再进入音视频房间；退出时反过来。
 * 主播开播后把房间信息报给服务器。
 */
public class EnterQuitePresenter extends BasePresenter {
    private static final String TAG = "EnterQuitePresenter";
    /** 主播拥有全部权限 */
    private static final long AUTH_BITS_HOST = -1L;
    /** 普通观众的权限 */
    private static final long AUTH_BITS_MEMBER = 170L;
    private static final String ROLE_HOST = "LiveMaster";
    private static final String ROLE_MEMBER = "NormalMember";

    private Context mContext;
    private EnterQuiteRoomView mView;
    /**
     * Sent as type when setLiveParams was never called.
     */
    private String liveType = "0";
    /**
     * friendIds and streamUrls stay null unless their setters are called, and then their fields
     * are left out of the server request.
     */
    private String[] friendIds;
    private String[] streamUrls;

    public EnterQuitePresenter(Context context, EnterQuiteRoomView view) {
        mContext = context;
        mView = view;
    }

    /**
     * @param liveType  "0" 普通，"1" 私密，"2"
     * @param friendIds 私密直播邀请的好友
     */
    public void setLiveParams(String liveType, String[] friendIds) {
        this.liveType = liveType;
        this.friendIds = friendIds;
    }

    public void setStreamUrls(String[] streamUrls) {
        this.streamUrls = streamUrls;
    }

    /**
     * Only idStatus 1 counts as host; any other value is treated as a viewer.
     */
    private boolean isHost() {
        return MySelfInfo.getInstance().getIdStatus() == 1;
    }

    /**
     * 加入IM群组，成功后进入音视频房间；结果由 enterRoomComplete 报告
     */
    public void startEnterRoom() {
        KKYUtil.log(TAG, "进入直播间：" + CurLiveInfo.getRoomNum());
        // The chat room id doubles as the group id. If the group join fails, the AV room is never
        // entered and the view is told at once that entering failed.
        TIMGroupManager.getInstance().applyJoinGroup(CurLiveInfo.getChatRoomId(), "", new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                KKYUtil.log(TAG, "加入直播间群组失败：" + code + "@" + desc);
                if (mView != null) {
                    mView.enterRoomComplete(MySelfInfo.getInstance().getIdStatus(), false);
                }
            }

            @Override
            public void onSuccess() {
                enterAVRoom();
            }
        });
    }

    private void enterAVRoom() {
        AVContext avContext = QavsdkControl.getInstance().getAVContext();
        // Starts as a failure so that a missing AV context takes the same reporting path as a
        // refused enterRoom call.
        int result = AVError.AV_ERR_FAILED;
        if (avContext != null) {
            AVRoomMulti.EnterParam param = new AVRoomMulti.EnterParam();
            // The host enters with autoCreateRoom true, so the room comes into being when the host
            // arrives. A viewer enters with it false and so cannot create a room.
            param.relationId = CurLiveInfo.getRoomNum();
            if (isHost()) {
                param.authBits = AUTH_BITS_HOST;
                param.avControlRole = ROLE_HOST;
                param.autoCreateRoom = true;
            } else {
                param.authBits = AUTH_BITS_MEMBER;
                param.avControlRole = ROLE_MEMBER;
                param.autoCreateRoom = false;
            }
            // A non-OK return is reported right away; otherwise the final result arrives later in
            // mRoomListener.onEnterRoomComplete.
            result = avContext.enterRoom(mRoomListener, param);
        }
        if (result != AVError.AV_OK) {
            KKYUtil.log(TAG, "进入音视频房间失败：" + result);
            if (mView != null) {
                mView.enterRoomComplete(MySelfInfo.getInstance().getIdStatus(), false);
            }
        }
    }

    /**
     * Handles both the enter and the exit result of the AV room entered in enterAVRoom.
     */
    private AVRoomMulti.EventListener mRoomListener = new AVRoomMulti.EventListener() {
        @Override
        public void onEnterRoomComplete(int result) {
            KKYUtil.log(TAG, "进入音视频房间结果：" + result);
            // After onDestory the result is dropped, and the room is not stored in QavsdkControl.
            if (mView == null) {
                return;
            }
            boolean succ = result == AVError.AV_OK;
            if (succ) {
                AVContext avContext = QavsdkControl.getInstance().getAVContext();
                // The entered room is kept in QavsdkControl until onExitRoomComplete clears it.
                QavsdkControl.getInstance().setAvRoomMulti(avContext.getRoom());
                avContext.getAudioCtrl().enableSpeaker(true);
            }
            mView.enterRoomComplete(MySelfInfo.getInstance().getIdStatus(), succ);
            // A viewer who got in broadcasts the host's id with the camera-open action, so that
            // receivers can show the host's video without waiting for a camera event.
            if (succ && !isHost() && mContext != null) {
                // 观众进入时主播的摄像头已打开
                ArrayList<String> ids = new ArrayList<>();
                ids.add(CurLiveInfo.getHostID());
                Intent intent = new Intent("com.privavio.supports.ACTION_CAMERA_OPEN_IN_LIVE");
                intent.putStringArrayListExtra("ids", ids);
                mContext.sendBroadcast(intent);
            }
        }

        @Override
        public void onExitRoomComplete() {
            KKYUtil.log(TAG, "已退出音视频房间");
            QavsdkControl.getInstance().setAvRoomMulti(null);
            if (mView != null) {
                mView.quiteRoomComplete(MySelfInfo.getInstance().getIdStatus(), true);
            }
        }
    };

    public void initAvUILayer(View avView) {
        QavsdkControl.getInstance().initAvUILayer(mContext, avView);
    }

    /**
     * 主播开播：把房间信息报给服务器，成功后 startSuccess
     */
    public void notifyServerCreateRoom() {
        // OKHttpParam already holds platform; the other values are read from CurLiveInfo, so the
        // room data must be set there before this call.
        OKHttpParam param = OKHttpParam.builder();
        param.put("uid", MySelfInfo.getInstance().getId());
        param.put("title", CurLiveInfo.getTitle());
        param.put("cover", CurLiveInfo.getCoverurl());
        param.put("address", CurLiveInfo.getAddress());
        param.put("avRoomId", CurLiveInfo.getRoomNum());
        param.put("chatRoomId", CurLiveInfo.getChatRoomId());
        param.put("type", liveType);
        // Optional fields are only added when present, so the JSON leaves them out instead of
        // sending null.
        if (friendIds != null) {
            param.put("friends", friendIds);
        }
        if (CurLiveInfo.referInfo != null) {
            param.put("refer_info", CurLiveInfo.referInfo);
        }
        if (streamUrls != null) {
            param.put("streamUrls", streamUrls);
        }
        OKHttp.post(HttpConfig.POST_LIVE_INFO, param.jsonParam(), TAG, new OKHttpUIHandler(OKHttpResponseModel.class) {
            @Override
            public void onSuccess(Object model) {
                KKYUtil.log(TAG, "开播成功");
                if (mView != null) {
                    mView.startSuccess();
                }
            }

            @Override
            public void onErr(String errMsg) {
                KKYUtil.log(TAG, "开播失败：" + errMsg);
                // If the server does not accept the room, the host leaves the group and the AV
                // room instead of staying on air in a room the server does not list.
                quiteLive();
            }
        });
    }

    /**
     * 退出IM群组和音视频房间；结果由 quiteRoomComplete 报告
     */
    public void quiteLive() {
        // The group quit result is only logged; what the view hears depends on the AV exit below.
        TIMGroupManager.getInstance().quitGroup(CurLiveInfo.getChatRoomId(), new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                KKYUtil.log(TAG, "退出直播间群组失败：" + code + "@" + desc);
            }

            @Override
            public void onSuccess() {
                KKYUtil.log(TAG, "已退出直播间群组");
            }
        });
        AVContext avContext = QavsdkControl.getInstance().getAVContext();
        // When exitRoom is accepted, success is reported later by onExitRoomComplete. Without an
        // AV context, or when exitRoom is refused, failure is reported at once.
        if (avContext == null || avContext.exitRoom() != AVError.AV_OK) {
            // 不在音视频房间里
            if (mView != null) {
                mView.quiteRoomComplete(MySelfInfo.getInstance().getIdStatus(), false);
            }
        }
    }

    public void onDestory() {
        // Every callback checks mView before using it, so clearing it here stops results that
        // arrive later from reaching a closed screen.
        mView = null;
        mContext = null;
    }
}
