// Stand-in for Tencent cloud upload SDK: upload of a local file, done by the COS stand-in (HTTP PUT to
// the back-end stand-in named by the system property kky.server).
package com.tencent.upload.task.impl;

import com.tencent.cos.COSClient;
import com.tencent.cos.model.PutObjectResult;
import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.data.FileInfo;

public class FileUploadTask extends ITask {
    private static final int TIMEOUT = 15000;

    private final String bucket;
    private final String srcPath;
    private final String destPath;
    private final IUploadTaskListener listener;
    private String auth;

    public FileUploadTask(String bucket, String srcPath, String destPath, String bizAttr, IUploadTaskListener listener) {
        this.bucket = bucket;
        this.srcPath = srcPath;
        this.destPath = destPath;
        this.listener = listener;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    @Override
    public void run() {
        listener.onUploadStateChange(TaskState.SENDING);
        PutObjectResult r = COSClient.put(bucket, destPath, srcPath, auth, TIMEOUT, 0, new COSClient.Progress() {
            @Override
            public void onProgress(long done, long total) {
                listener.onUploadProgress(done, total);
            }
        });
        if (r.code == 0) {
            listener.onUploadStateChange(TaskState.SUCCEED);
            FileInfo info = new FileInfo();
            info.url = r.access_url;
            listener.onUploadSucceed(info);
        } else {
            listener.onUploadStateChange(TaskState.FAILED);
            listener.onUploadFailed(r.code, r.msg);
        }
    }
}
