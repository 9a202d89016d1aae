/*
 * Uploads one local photo to cloud object storage in a single AsyncTask run. executeUpload stores
 * the path and folder and starts the task. onPreExecute creates the shared client on first use and
 * loads the signature, cancelling the task when it is empty. doInBackground fills the request and
 * hands it to the client, with the UploadUIHandler as its listener.
 */
package com.privavio.app.upload;

import android.os.AsyncTask;

import com.privavio.app.kkylive.KKYApp;
import com.privavio.app.model.MySelfInfo;
import com.privavio.app.utils.KKYUtil;
import com.tencent.cos.COSClient;
import com.tencent.cos.COSClientConfig;
import com.tencent.cos.common.COSEndPoint;
import com.tencent.cos.model.PutObjectRequest;

/**
 * @Statement Upload Task
 */

public class UploadPhotoTask extends AsyncTask<String, Void, Void> {
    private static final String BUCKET = "zhangyinglive";
    private static final String TID = "YOUR_COS_APP_ID";
    private PutObjectRequest request;
    /**
     * Shared by every task: 5-second connection timeout, one connection and no retries.
     */
    private static final COSClientConfig CFG = new COSClientConfig();

    static {
        CFG.setConnectionTimeout(5000);
        CFG.setMaxConnectionsCount(1);
        CFG.setEndPoint(COSEndPoint.COS_TJ);
        CFG.setMaxRetryCount(0);
    }

    private static COSClient cosClient;
    private static String sign;
    private String path;
    private String dir;

    public UploadPhotoTask(UploadUIHandler callBack) {
        this.request = new PutObjectRequest();
        this.callBack = callBack;
    }

    /**
     * The stored value is replaced by MySelfInfo's signature in the next onPreExecute.
     */
    public static void refreshSign(String newSign) {
        sign = newSign;
    }

    private UploadUIHandler callBack;

    public void executeUpload(String path, String dir) {
        this.path = path;
        this.dir = dir;
        execute();
    }

    @Override
    protected Void doInBackground(String... params) {
        request.setBucket(BUCKET);
        // Key of the form /<dir>/<user id>_<millis>.jpg; the params passed to execute are not
        // used.
        String photo = ("/" + dir + "/" + MySelfInfo.getInstance().getId() + "_" + System.currentTimeMillis() + ".jpg");
        request.setCosPath(photo);
        request.setSrcPath(path);
        request.setSign(sign);
        request.setListener(callBack);
        cosClient.putObject(request);
        return null;
    }

    @Override
    protected void onCancelled() {
        if (request != null) {
            // Detaching the listener stops the handler from receiving callbacks for this cancelled
            // request.
            request.setListener(null);
        }
        super.onCancelled();
    }

    @Override
    protected void onPreExecute() {
        if (cosClient == null) {
            cosClient = new COSClient(KKYApp.getInstance(), TID, CFG, null);
        }
        sign = MySelfInfo.getInstance().getCosSig();
        if (sign == null || "".equals(sign)) {
            KKYUtil.log("签名为空，不能上传");
            try {
                // Cancelling here makes AsyncTask call onCancelled instead of onPostExecute.
                cancel(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
