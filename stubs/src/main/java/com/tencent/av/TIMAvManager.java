// Stand-in for Tencent IM SDK's live stream service (TIMAvManager): stream push and recording of a live
// room. There is no stream server: a push answers the stream's address, a recording answers its id.
package com.tencent.av;

import com.tencent.TIMCallBack;
import com.tencent.TIMValueCallBack;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TIMAvManager {
    private static final TIMAvManager instance = new TIMAvManager();
    private final Set<Integer> streaming = new HashSet<>();
    private final Map<Integer, String> recording = new HashMap<>();

    public static TIMAvManager getInstance() {
        return instance;
    }

    public static class LiveUrl {
        private final String url;

        LiveUrl(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    public static class StreamRes {
        private final List<LiveUrl> urls;

        StreamRes(List<LiveUrl> urls) {
            this.urls = urls;
        }

        public List<LiveUrl> getUrls() {
            return urls;
        }
    }

    /** 开始推流：回答直播房间的流地址 */
    public void requestStreamerStart(int roomId, final TIMValueCallBack<StreamRes> cb) {
        streaming.add(roomId);
        final StreamRes res = new StreamRes(Collections.singletonList(new LiveUrl("rtmp://localhost/live/" + roomId)));
        post(new Runnable() {
            @Override
            public void run() {
                cb.onSuccess(res);
            }
        });
    }

    /** 停止推流 */
    public void requestStreamerStop(int roomId, TIMCallBack cb) {
        done(cb, streaming.remove(roomId), "room " + roomId + " is not streaming");
    }

    /** 开始录制 */
    public void requestRecorderStart(int roomId, String fileName, TIMCallBack cb) {
        recording.put(roomId, fileName + "_" + System.currentTimeMillis());
        done(cb, true, null);
    }

    /** 停止录制：回答录制文件的 id */
    public void requestRecorderStop(int roomId, final TIMValueCallBack<List<String>> cb) {
        final String id = recording.remove(roomId);
        post(new Runnable() {
            @Override
            public void run() {
                if (id == null)
                    cb.onError(ERR_NOT_RUNNING, "room is not recording");
                else
                    cb.onSuccess(new ArrayList<>(Collections.singletonList(id)));
            }
        });
    }

    private static final int ERR_NOT_RUNNING = 1;

    private static void done(final TIMCallBack cb, final boolean ok, final String desc) {
        post(new Runnable() {
            @Override
            public void run() {
                if (ok)
                    cb.onSuccess();
                else
                    cb.onError(ERR_NOT_RUNNING, desc);
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
