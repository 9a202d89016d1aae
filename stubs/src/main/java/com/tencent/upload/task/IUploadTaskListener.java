// Stand-in for Tencent cloud upload SDK: listener of an upload task.
package com.tencent.upload.task;

import com.tencent.upload.task.data.FileInfo;

public interface IUploadTaskListener {
    void onUploadSucceed(FileInfo result);

    void onUploadFailed(int code, String message);

    void onUploadProgress(long uploaded, long total);

    void onUploadStateChange(ITask.TaskState state);
}
