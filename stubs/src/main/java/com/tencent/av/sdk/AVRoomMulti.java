// Stand-in for Tencent AV SDK: the live room a context has entered. No media flows: role, authority
// and view requests keep their state and report success on the main looper.
package com.tencent.av.sdk;

import android.os.Handler;
import android.os.Looper;

public class AVRoomMulti {
    public static class EnterParam {
        /** 房间号 */
        public int relationId;
        public long authBits;
        public String avControlRole;
        public boolean autoCreateRoom;
    }

    public interface EventListener {
        void onEnterRoomComplete(int result);

        void onExitRoomComplete();
    }

    final EnterParam param;
    final EventListener listener;
    private String[] viewIds = new String[0];

    AVRoomMulti(EnterParam param, EventListener listener) {
        this.param = param;
        this.listener = listener;
    }

    public int changeAuthority(long authBits, AVCallback cb) {
        param.authBits = authBits;
        post(cb);
        return AVError.AV_OK;
    }

    public int changeAVControlRole(String role, AVCallback cb) {
        param.avControlRole = role;
        post(cb);
        return AVError.AV_OK;
    }

    /** 请求观看 ids 里前 count 个成员的视频 */
    public int requestViewList(String[] ids, AVView[] views, int count, AVCallback cb) {
        viewIds = java.util.Arrays.copyOf(ids, Math.min(count, ids.length));
        post(cb);
        return AVError.AV_OK;
    }

    public String getQualityTips() {
        return "room:" + param.relationId + " role:" + param.avControlRole + " views:" + viewIds.length + "\n";
    }

    static void post(final AVCallback cb) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (cb != null)
                    cb.onComplete(AVError.AV_OK);
            }
        });
    }
}
