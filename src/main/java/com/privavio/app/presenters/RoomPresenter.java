/*
 * Runs the messaging and AV control inside a live room once the room has been entered. Incoming IM
 * messages pass through onNewMessages: those from the room's group are decoded and turned into
 * RoomView calls for members joining, leaving and ending co-hosting, and C2C messages carry the
 * co-host request, accept and refuse steps. Outgoing custom messages wrap a MsgModel JSON in a
 * single custom element. The camera, mic, flash, role and view requests all work on the AV context
 * held by QavsdkControl. Push and record requests go through TIMAvManager. initTIMListener must
 * come first, and onDestory removes the listener and drops the view.
 */
package com.privavio.app.presenters;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.huobao.zhangying.R;
import com.privavio.app.controller.avcontroller.QavsdkControl;
import com.privavio.app.model.CurLiveInfo;
import com.privavio.app.model.MsgSender;
import com.privavio.app.model.MySelfInfo;
import com.privavio.app.model.event.OnBackCamera;
import com.privavio.app.model.event.SendMsgFailEvent;
import com.privavio.app.model.msg.EnterMsg;
import com.privavio.app.model.msg.MultiVideoMsg;
import com.privavio.app.model.response.MsgModel;
import com.privavio.app.presenters.viewinterface.RoomView;
import com.privavio.app.utils.KKYUtil;
import com.tencent.TIMCallBack;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMValueCallBack;
import com.tencent.av.TIMAvManager;
import com.tencent.av.sdk.AVCallback;
import com.tencent.av.sdk.AVContext;
import com.tencent.av.sdk.AVError;
import com.tencent.av.sdk.AVRoomMulti;
import com.tencent.av.sdk.AVVideoCtrl;
import com.tencent.av.sdk.AVView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 直播间里的消息与音视频控制：收发群组和C2C消息并交给 RoomView，开关摄像头、麦克风和闪光灯，
 * 连麦时切换角色，请求成员画面，推流与录制。
 * 自定义消息是 MsgModel 的 JSON：1 进入，2 离开，2050 结束连麦，2060 申请连麦，2061 同意，2062 拒绝。
 */
public class RoomPresenter extends BasePresenter implements TIMMessageListener {
    private static final String TAG = "RoomPresenter";
    private static final int ACTION_ENTER = 1;
    private static final int ACTION_QUIT = 2;
    private static final int ACTION_CANCEL_VIDEO = 2050;
    private static final int ACTION_REQUEST_VIDEO = 2060;
    private static final int ACTION_ACCEPT_VIDEO = 2061;
    private static final int ACTION_REFUSE_VIDEO = 2062;
    /** 发送内容包含敏感词 */
    private static final int ERR_BAD_WORD = 80001;
    /**
     * The same authority bits and role that EnterQuitePresenter gives a viewer; they are used to
     * take a member back to plain viewer when co-hosting ends.
     */
    private static final long AUTH_BITS_MEMBER = 170L;
    private static final String ROLE_MEMBER = "NormalMember";

    private Activity mContext;
    private RoomView mView;
    private Gson gson = new Gson();
    /**
     * Set by initTIMListener; group messages are only handled when their peer equals this id.
     */
    private String groupId;
    /**
     * Set only after a push starts successfully, so stopPushAction sends no stop request when
     * nothing was started.
     */
    private boolean isPushing = false;
    private boolean isFlashOn = false;
    /**
     * Changed only by the preview change callback, not by switchCamera itself.
     */
    private int currentCamera = AVVideoCtrl.FRONT_CAMERA;

    public RoomPresenter(Activity context, RoomView view) {
        mContext = context;
        mView = view;
    }

    private boolean isHost() {
        return MySelfInfo.getInstance().getIdStatus() == 1;
    }

    private AVContext getAVContext() {
        return QavsdkControl.getInstance().getAVContext();
    }

    // ---------------- 消息 ----------------

    /**
     * 开始接收直播间群组的消息
     */
    public void initTIMListener(String groupId) {
        this.groupId = groupId;
        // The listener is registered with the process-wide IM manager, so onDestory must remove it
        // or this presenter keeps getting messages after its screen is gone.
        TIMManager.getInstance().addMessageListener(this);
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> msgs) {
        for (TIMMessage msg : msgs) {
            // Once the view is gone, or a message has no conversation, the rest of the batch is
            // skipped.
            if (mView == null || msg.getConversation() == null) {
                break;
            }
            TIMConversation conversation = msg.getConversation();
            if (conversation.getType() == TIMConversationType.C2C) {
                handleC2CMsg(msg);
            } else if (conversation.getType() == TIMConversationType.Group && conversation.getPeer().equals(groupId)) {
                handleGroupMsg(msg);
                mView.onReceiveMsg(msg);
            }
        }
        return false;
    }

    /**
     * Returns the first custom element that parses as a MsgModel. An element that fails to decode
     * is skipped, and a message with no custom element, such as plain text, gives null.
     */
    private MsgModel parseCustom(TIMMessage msg) {
        for (int i = 0; i < msg.getElementCount(); i++) {
            TIMElem elem = msg.getElement(i);
            if (elem != null && elem.getType() == TIMElemType.Custom) {
                try {
                    return gson.fromJson(new String(((TIMCustomElem) elem).getData(), "UTF-8"), MsgModel.class);
                } catch (UnsupportedEncodingException | JsonParseException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /** The action's parameter as the given type, or null when it is not valid JSON for it. */
    private <T> T parseParam(MsgModel model, Class<T> type) {
        try {
            // actionParam is itself a JSON string, so it is decoded a second time into the
            // requested type.
            return gson.fromJson(model.getActionParam(), type);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    private void handleC2CMsg(TIMMessage msg) {
        MsgModel model = parseCustom(msg);
        if (model == null) {
            return;
        }
        switch (model.getUserAction()) {
            case ACTION_REQUEST_VIDEO:
                // Only the host acts on a co-host request; a viewer who receives one ignores it.
                if (isHost()) {
                    MultiVideoMsg multiVideoMsg = parseParam(model, MultiVideoMsg.class);
                    if (multiVideoMsg != null && multiVideoMsg.getFuser() != null) {
                        mView.onHostShowMultiVideoDialog(multiVideoMsg.getFuser());
                    }
                }
                break;
            case ACTION_ACCEPT_VIDEO:
                // The second argument depends on the first: the sender's id on accept, a localized
                // refusal text on refuse.
                mView.onHostResponseMultiVideo(true, msg.getSender());
                break;
            case ACTION_REFUSE_VIDEO:
                mView.onHostResponseMultiVideo(false, mContext.getString(R.string.ui_video_interact_refused));
                break;
        }
    }

    private void handleGroupMsg(TIMMessage msg) {
        MsgModel model = parseCustom(msg);
        if (model == null) {
            return;
        }
        switch (model.getUserAction()) {
            case ACTION_ENTER:
                EnterMsg enterMsg = parseParam(model, EnterMsg.class);
                if (enterMsg != null && enterMsg.getFuser() != null) {
                    mView.memberJoin(enterMsg);
                }
                break;
            case ACTION_QUIT:
                EnterMsg quitMsg = parseParam(model, EnterMsg.class);
                if (quitMsg != null && quitMsg.getFuser() != null) {
                    String id = quitMsg.getFuser().getUid();
                    mView.memberQuit(id, quitMsg.getFuser().getNickname());
                    // When a viewer sees the host's own quit message, it broadcasts that the host
                    // has left.
                    if (!isHost() && id != null && id.equals(CurLiveInfo.getHostID())) {
                        mContext.sendBroadcast(new Intent("com.privavio.supports.ACTION_HOST_LEAVE"));
                    }
                }
                break;
            case ACTION_CANCEL_VIDEO:
                // For this action the parameter is a raw user id, not JSON. Every client closes
                // that member's view, the host updates its co-host count, and the named member
                // drops back to the viewer role, which also closes its camera and mic.
                String id = model.getActionParam();
                QavsdkControl.getInstance().closeMemberView(id);
                if (isHost()) {
                    mView.hostUpdateVideoCount(id);
                } else if (MySelfInfo.getInstance().getId().equals(id)) {
                    changeAuthandRole(false, AUTH_BITS_MEMBER, ROLE_MEMBER);
                    mView.onCancelMemberInteractVideo();
                }
                break;
        }
    }

    /**
     * The JSON is stored as UTF-8 bytes in a single custom element, which is the form parseCustom
     * reads on the receiving side.
     */
    private static TIMMessage customMessage(String json) {
        TIMMessage message = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        try {
            elem.setData(json.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        message.addElement(elem);
        return message;
    }

    /**
     * Example: msgJson(2050, "u1") gives a MsgModel with userAction 2050 and actionParam "u1". For
     * enter and quit the parameter is an EnterMsg JSON string, so that JSON is nested inside this
     * one.
     */
    private static String msgJson(int action, String param) {
        MsgModel model = new MsgModel();
        model.setUserAction(action);
        model.setActionParam(param);
        return new Gson().toJson(model);
    }

    private TIMConversation groupConversation() {
        // Uses CurLiveInfo's chat room id, not the groupId field used for filtering incoming
        // messages.
        return TIMManager.getInstance().getConversation(TIMConversationType.Group, CurLiveInfo.getChatRoomId());
    }

    /**
     * 发送群组自定义消息（json 为 MsgModel）
     */
    public void sendGroupNoticeMsg(String json, TIMValueCallBack<TIMMessage> callBack) {
        groupConversation().sendMessage(customMessage(json), callBack);
    }

    public void sendGroupNoticeMessage(String json, TIMValueCallBack<TIMMessage> callBack) {
        sendGroupNoticeMsg(json, callBack);
    }

    public void sendGroupMessage(int action, String param) {
        // Sent without waiting for the result; a failure is only logged.
        sendGroupNoticeMsg(msgJson(action, param), new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                KKYUtil.log(TAG, "群组消息发送失败：" + code + "@" + desc);
            }

            @Override
            public void onSuccess(TIMMessage message) {
            }
        });
    }

    /**
     * 发送群组文本消息；成功后和收到的消息一样显示，失败时发出 SendMsgFailEvent
     */
    public void sendGroupText(TIMMessage message) {
        // A message sent successfully is shown through the same onReceiveMsg path as incoming
        // ones.
        groupConversation().sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                KKYUtil.log(TAG, "文本消息发送失败：" + code + "@" + desc);
                String err = desc;
                // A bad-word rejection is replaced by the localized text; any other failure
                // carries the IM description in the event.
                if (code == ERR_BAD_WORD && mContext != null) {
                    err = mContext.getString(R.string.bad_word);
                }
                EventBus.getDefault().post(new SendMsgFailEvent(err));
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                if (mView != null) {
                    mView.onReceiveMsg(timMessage);
                }
            }
        });
    }

    public void sendC2CMsg(String json, String id) {
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, id)
                .sendMessage(customMessage(json), new TIMValueCallBack<TIMMessage>() {
                    @Override
                    public void onError(int code, String desc) {
                        KKYUtil.log(TAG, "C2C消息发送失败：" + code + "@" + desc);
                    }

                    @Override
                    public void onSuccess(TIMMessage message) {
                    }
                });
    }

    public void sendC2CMessage(int action, String param, String id) {
        sendC2CMsg(msgJson(action, param), id);
    }

    /**
     * 主动退出时先告诉直播间里的人，再退出
     */
    public void prepareQuitRoom(boolean bPurpose) {
        // A deliberate exit first announces ACTION_QUIT with the user's own profile, in the
        // EnterMsg shape that handleGroupMsg expects. readyToQuit runs whether or not the send
        // succeeds, so leaving never hangs on this message.
        if (bPurpose) {
            MsgSender sender = new MsgSender();
            sender.setUid(MySelfInfo.getInstance().getId());
            sender.setNickname(MySelfInfo.getInstance().getNickName());
            sender.setAvatar(MySelfInfo.getInstance().getAvatar());
            EnterMsg quitMsg = new EnterMsg();
            quitMsg.setFuser(sender);
            sendGroupNoticeMsg(msgJson(ACTION_QUIT, gson.toJson(quitMsg)), new TIMValueCallBack<TIMMessage>() {
                @Override
                public void onError(int code, String desc) {
                    KKYUtil.log(TAG, "退出消息发送失败：" + code + "@" + desc);
                    if (mView != null) {
                        mView.readyToQuit();
                    }
                }

                @Override
                public void onSuccess(TIMMessage message) {
                    if (mView != null) {
                        mView.readyToQuit();
                    }
                }
            });
        } else if (mView != null) {
            mView.readyToQuit();
        }
    }

    // ---------------- 音视频 ----------------

    /**
     * 摄像头画面变化时发出 OnBackCamera，闪光灯随之关闭
     */
    public void setCameraPreviewChangeCallback() {
        AVContext avContext = getAVContext();
        if (avContext == null) {
            return;
        }
        avContext.getVideoCtrl().setCameraPreviewChangeCallback(new AVVideoCtrl.CameraPreviewChangeCallback() {
            @Override
            public void onCameraPreviewChange(int cameraId) {
                // Switching cameras turns the torch off, so the flag is reset here. The event
                // carries true when the new camera is the front one.
                currentCamera = cameraId;
                isFlashOn = false;
                EventBus.getDefault().post(new OnBackCamera(cameraId == AVVideoCtrl.FRONT_CAMERA));
            }
        });
    }

    /**
     * 打开前置摄像头和麦克风，打开后发出 ACTION_CAMERA_OPEN_IN_LIVE（自己的画面）
     */
    public void openCameraAndMic() {
        final AVContext avContext = getAVContext();
        if (avContext == null) {
            return;
        }
        // The camera opened is always the front one, whatever currentCamera holds. On success the
        // user's own id is broadcast so receivers can show the local preview.
        avContext.getAudioCtrl().enableMic(true);
        avContext.getVideoCtrl().enableCamera(AVVideoCtrl.FRONT_CAMERA, true, new AVCallback() {
            @Override
            public void onComplete(int result) {
                KKYUtil.log(TAG, "打开摄像头结果：" + result);
                if (result == AVError.AV_OK && mContext != null) {
                    ArrayList<String> ids = new ArrayList<>();
                    ids.add(MySelfInfo.getInstance().getId());
                    Intent intent = new Intent("com.privavio.supports.ACTION_CAMERA_OPEN_IN_LIVE");
                    intent.putStringArrayListExtra("ids", ids);
                    mContext.sendBroadcast(intent);
                }
            }
        });
    }

    private void closeCameraAndMic() {
        AVContext avContext = getAVContext();
        if (avContext == null) {
            return;
        }
        // currentCamera is used so that whichever camera is active at the moment is the one
        // closed.
        avContext.getVideoCtrl().enableCamera(currentCamera, false, null);
        avContext.getAudioCtrl().enableMic(false);
    }

    public void switchCamera() {
        AVContext avContext = getAVContext();
        if (avContext == null) {
            return;
        }
        // Example: with currentCamera FRONT the request is for BACK. currentCamera changes only
        // when the preview callback fires, so setCameraPreviewChangeCallback must have been called
        // first.
        int camera = currentCamera == AVVideoCtrl.FRONT_CAMERA ? AVVideoCtrl.BACK_CAMERA : AVVideoCtrl.FRONT_CAMERA;
        avContext.getVideoCtrl().switchCamera(camera, null);
    }

    public void toggleFlashLight() {
        AVContext avContext = getAVContext();
        // The flag flips only when setFlashLight reports success, so a failed toggle keeps the
        // recorded state.
        if (avContext != null && avContext.getVideoCtrl().setFlashLight(!isFlashOn)) {
            isFlashOn = !isFlashOn;
        }
    }

    public void flashLightStatusOff() {
        isFlashOn = false;
    }

    /**
     * 连麦：切换权限和角色，成为连麦成员后打开摄像头和麦克风，回到普通观众时关闭
     */
    public void changeAuthandRole(final boolean isVideoMember, long authBits, final String role) {
        AVContext avContext = getAVContext();
        // Authority, then role, then camera and mic, with each step started only after the one
        // before succeeds; a failure at any stage is logged, and the later steps never run.
        if (avContext == null || avContext.getRoom() == null) {
            return;
        }
        final AVRoomMulti room = avContext.getRoom();
        room.changeAuthority(authBits, new AVCallback() {
            @Override
            public void onComplete(int result) {
                if (result != AVError.AV_OK) {
                    KKYUtil.log(TAG, "修改权限失败：" + result);
                    return;
                }
                room.changeAVControlRole(role, new AVCallback() {
                    @Override
                    public void onComplete(int result) {
                        KKYUtil.log(TAG, "切换角色" + role + "结果：" + result);
                        if (result != AVError.AV_OK) {
                            return;
                        }
                        if (isVideoMember) {
                            openCameraAndMic();
                        } else {
                            closeCameraAndMic();
                        }
                    }
                });
            }
        });
    }

    /**
     * 请求观看这些成员的画面（连同已在看的），成功后逐个显示
     */
    public void requestViewList(final ArrayList<String> ids) {
        AVContext avContext = getAVContext();
        if (avContext == null || avContext.getRoom() == null) {
            return;
        }
        QavsdkControl control = QavsdkControl.getInstance();
        for (String id : ids) {
            // New ids are added to the list in QavsdkControl without duplicates, and the request
            // then covers the whole list. Example: watching [a] and called with [a, b], the list
            // becomes [a, b] and two views are requested.
            if (!control.getRemoteVideoIds().contains(id)) {
                control.addRemoteVideoMembers(id);
            }
        }
        ArrayList<String> all = control.getRemoteVideoIds();
        AVView[] views = new AVView[all.size()];
        for (int i = 0; i < views.length; i++) {
            views[i] = new AVView();
        }
        avContext.getRoom().requestViewList(all.toArray(new String[all.size()]), views, all.size(), new AVCallback() {
            @Override
            public void onComplete(int result) {
                KKYUtil.log(TAG, "请求画面结果：" + result);
                if (result == AVError.AV_OK && mView != null) {
                    for (String id : ids) {
                        // Only the ids passed in are shown; members already being watched keep
                        // their current views.
                        mView.showVideoView(false, id);
                    }
                }
            }
        });
    }

    // ---------------- 推流与录制 ----------------

    /**
     * 主播开始推流，结果交给 pushStreamSucc / pushStreamFailed
     */
    public void pushStream() {
        // A viewer calling this gets no request and no callback.
        if (!isHost()) {
            return;
        }
        TIMAvManager.getInstance().requestStreamerStart(CurLiveInfo.getRoomNum(), new TIMValueCallBack<TIMAvManager.StreamRes>() {
            @Override
            public void onError(int code, String desc) {
                KKYUtil.log(TAG, "推流失败：" + code + "@" + desc);
                if (mView != null) {
                    mView.pushStreamFailed(desc);
                }
            }

            @Override
            public void onSuccess(TIMAvManager.StreamRes streamRes) {
                isPushing = true;
                if (mView != null) {
                    mView.pushStreamSucc(streamRes);
                }
            }
        });
    }

    public void stopPushAction() {
        if (!isPushing) {
            return;
        }
        // The flag is cleared before the stop request, so a second call does nothing even if this
        // stop fails.
        isPushing = false;
        TIMAvManager.getInstance().requestStreamerStop(CurLiveInfo.getRoomNum(), new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                KKYUtil.log(TAG, "停止推流失败：" + code + "@" + desc);
            }

            @Override
            public void onSuccess() {
                KKYUtil.log(TAG, "已停止推流");
            }
        });
    }

    /**
     * 录制这场直播，文件名为直播号
     */
    public void roomRecord(String liveNo) {
        // The recording is tied to the room number and named by liveNo; CurLiveInfo is marked as
        // recording only when the start succeeds.
        TIMAvManager.getInstance().requestRecorderStart(CurLiveInfo.getRoomNum(), liveNo, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                KKYUtil.log(TAG, "开始录制失败：" + code + "@" + desc);
            }

            @Override
            public void onSuccess() {
                KKYUtil.log(TAG, "开始录制");
                CurLiveInfo.setIsRecording(true);
            }
        });
    }

    public void stopRecord(TIMValueCallBack<List<String>> callBack) {
        // The stop result goes only to the caller's callback; the recording flag in CurLiveInfo is
        // not reset here.
        TIMAvManager.getInstance().requestRecorderStop(CurLiveInfo.getRoomNum(), callBack);
    }

    public void onDestory() {
        TIMManager.getInstance().removeMessageListener(this);
        AVContext avContext = getAVContext();
        if (avContext != null) {
            // Clearing the preview callback stops camera changes from updating this presenter or
            // posting events after it is destroyed.
            avContext.getVideoCtrl().setCameraPreviewChangeCallback(null);
        }
        mView = null;
        mContext = null;
    }
}
