// Stand-in for Tencent AV SDK: the audio/video context (device and renderer). It renders nothing:
// starting, entering and leaving a room keep their state and report success on the main looper.
package com.tencent.av.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AVContext {
    public static class StartParam {
        public int sdkAppId;
        public String accountType;
        public String appIdAt3rd;
        public String identifier;
        public String userSig;
    }

    private final AVAudioCtrl audioCtrl = new AVAudioCtrl();
    private final AVVideoCtrl videoCtrl = new AVVideoCtrl();
    private boolean started;
    private AVRoomMulti room;

    public static AVContext createInstance(Context context) {
        return new AVContext();
    }

    /** 用户为空时失败 */
    public int start(StartParam param, AVCallback cb) {
        if (param == null || param.identifier == null || param.identifier.isEmpty())
            return AVError.AV_ERR_FAILED;
        started = true;
        AVRoomMulti.post(cb);
        return AVError.AV_OK;
    }

    public void stop() {
        exitRoom();
        started = false;
    }

    public AVAudioCtrl getAudioCtrl() {
        return audioCtrl;
    }

    public AVVideoCtrl getVideoCtrl() {
        return videoCtrl;
    }

    /** 未进入房间时为 null */
    public AVRoomMulti getRoom() {
        return room;
    }

    /** 未启动或已在房间中时失败 */
    public int enterRoom(final AVRoomMulti.EventListener listener, AVRoomMulti.EnterParam param) {
        if (!started || room != null)
            return AVError.AV_ERR_FAILED;
        room = new AVRoomMulti(param, listener);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onEnterRoomComplete(AVError.AV_OK);
            }
        });
        return AVError.AV_OK;
    }

    /** 不在房间中时失败 */
    public int exitRoom() {
        if (room == null)
            return AVError.AV_ERR_FAILED;
        final AVRoomMulti.EventListener listener = room.listener;
        room = null;
        videoCtrl.enableCamera(AVVideoCtrl.FRONT_CAMERA, false, null);
        audioCtrl.enableMic(false);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onExitRoomComplete();
            }
        });
        return AVError.AV_OK;
    }
}
