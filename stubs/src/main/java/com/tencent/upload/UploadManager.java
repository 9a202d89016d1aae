// Stand-in for Tencent cloud upload SDK: runs upload tasks. A task runs on the calling thread and
// blocks it: call it off the main thread (the app calls it on its upload HandlerThread).
package com.tencent.upload;

import android.content.Context;

import com.tencent.upload.task.ITask;

public class UploadManager {
    public UploadManager(Context context, String appid, Const.FileType type, String persistenceId) {
    }

    public boolean upload(ITask task) {
        task.run();
        return true;
    }
}
