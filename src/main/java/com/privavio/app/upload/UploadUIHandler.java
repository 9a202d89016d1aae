/*
 * Turns upload-task callbacks into three abstract UI callbacks. Each listener method only posts a
 * message to this Handler, so onUploadCancel, onUploadSuccess and onUploadFailed run on the looper
 * of the thread that created the subclass, whichever thread the upload reports from; progress is
 * only logged.
 */
package com.privavio.app.upload;

import android.os.Handler;
import android.os.Message;

import com.privavio.app.utils.KKYUtil;
import com.tencent.cos.model.COSRequest;
import com.tencent.cos.model.COSResult;
import com.tencent.cos.model.PutObjectResult;
import com.tencent.cos.task.listener.IUploadTaskListener;

/**
 * @Statement UI Handler
 */

public abstract class UploadUIHandler extends Handler implements IUploadTaskListener {
    /**
     * Message codes for this handler's own queue; subclasses never see them.
     */
    private static final int UPLOAD_CANCEL = -1280;
    private static final int UPLOAD_SUCCESS = -1281;
    private static final int UPLOAD_FAILED = -1282;

    @Override
    public void onProgress(COSRequest request, long progress, long total) {
        KKYUtil.log("上传进度" + progress + "/" + total);
    }

    @Override
    public void onCancel(COSRequest request, COSResult result) {
        sendEmptyMessage(UPLOAD_CANCEL);
    }

    @Override
    public void onSuccess(COSRequest request, COSResult result) {
        // obtainMessage takes a pooled message already targeted at this handler.
        Message message = obtainMessage();
        message.what = UPLOAD_SUCCESS;
        PutObjectResult dataResult = (PutObjectResult) result;
        // source_url is overwritten with the object path set on the request, so onUploadSuccess
        // gets that path as its first argument and the returned access_url as its second.
        dataResult.source_url = request.getCosPath();
        message.obj = dataResult;
        sendMessage(message);
    }

    @Override
    public void onFailed(COSRequest request, COSResult result) {
        Message message = obtainMessage();
        message.what = UPLOAD_FAILED;
        message.obj = result;
        sendMessage(message);
    }

    public abstract void onUploadCancel();

    public abstract void onUploadSuccess(String url_s, String url_a);

    public abstract void onUploadFailed(int code, String message);

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case UPLOAD_CANCEL:
                onUploadCancel();
                break;
            case UPLOAD_FAILED:
                // The failure code and text come from the result object and are passed on
                // unchanged.
                COSResult resultF = (COSResult) msg.obj;
                onUploadFailed(resultF.code, resultF.msg);
                break;
            case UPLOAD_SUCCESS:
                PutObjectResult result = (PutObjectResult) msg.obj;
                KKYUtil.log("URL_A:" + result.access_url);
                KKYUtil.log("URL_S:" + result.source_url);
                KKYUtil.log("URL_S:" + result.preview_url);
                onUploadSuccess(result.source_url, result.access_url);
                break;

            default:
                break;
        }
    }
}
