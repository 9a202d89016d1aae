/*
 * Base for upload task listeners that keeps the file key the task started with.
 */
package com.privavio.app.api.listener;

import com.tencent.upload.task.IUploadTaskListener;

/**
 * 文件上传回调，记下上传的文件key
 */
public abstract class UploadListener implements IUploadTaskListener {

    protected String key;

    public UploadListener(String key) {
        this.key = key;
    }
}
