/*
 * Uploads a local image file to cloud object storage from a dedicated worker thread and reports
 * progress and the result to a view on the main thread. Requests arrive as messages to the worker
 * handler. doUploadCover reads the current signature from MySelfInfo, builds a time-stamped object
 * key and starts an upload task whose listener posts percentages and results to the main-thread
 * handler. On the first attempt, an empty signature or failure code -96 queues a second attempt
 * preceded by a signature refresh. onDestory detaches the view and context, after which
 * main-thread messages are dropped.
 */
package com.privavio.app.upload;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.privavio.app.api.listener.UploadListener;
import com.privavio.app.model.MySelfInfo;
import com.privavio.app.model.UploadResultInfo;
import com.privavio.app.presenters.viewinterface.UploadView;
import com.privavio.app.utils.KKYUtil;
import com.tencent.upload.Const;
import com.tencent.upload.UploadManager;
import com.tencent.upload.task.ITask;
import com.tencent.upload.task.data.FileInfo;
import com.tencent.upload.task.impl.FileUploadTask;

@Deprecated
public class TUploadHelper {

    private final String TAG = "UploadHelper";
    /**
     * Worker-thread message codes; the main-thread codes below reuse the values 1 and 2 but go to
     * a different handler, so they do not clash.
     */
    private static final int THREAD_GET_SIG = 1;
    private static final int THREAD_UPLAOD = 2;

    private static final int MAIN_CALL_BACK = 1;
    private static final int MAIN_PROCESS = 2;
    private static final int THREAD_GETSIG_UPLOAD = 3;

    private Context mContext;

    private final String bucket = "zhangyinglive";
    private final String appid = "YOUR_COS_APP_ID";

    private Handler mHandler;
    private Handler mMainHandler;
    private HandlerThread mThread;
    private UploadView mView;
    private String mDir;

    public TUploadHelper(Context context, UploadView view, String dir) {
        this.mContext = context;
        this.mView = view;
        this.mDir = dir;
        mThread = new HandlerThread("upload");
        mThread.start();
        // All requests are dequeued on this HandlerThread's looper, one at a time in the order
        // they were sent.
        mHandler = new Handler(mThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case THREAD_GET_SIG:
                        doUpdateSig();
                        break;
                    case THREAD_UPLAOD:
                        doUploadCover((String) msg.obj, true);
                        break;
                    case THREAD_GETSIG_UPLOAD:
                        doUpdateSig();
                        // The second attempt passes false, so another empty signature or another
                        // -96 failure does not queue a third.
                        doUploadCover((String) msg.obj, false);
                        break;

                    default:
                        break;
                }
                return false;
            }
        });
        mMainHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Once onDestory has cleared the view, results and progress that arrive later are
                // discarded.
                if (mView == null) {
                    return false;
                }
                switch (msg.what) {
                    case MAIN_CALL_BACK:
                        // arg1 0 marks success, and obj carries the object key and the returned
                        // URL; any other arg1 is the failure code, with no obj.
                        mView.onUploadResult(msg.arg1, (UploadResultInfo) msg.obj);
                        break;
                    case MAIN_PROCESS:
                        mView.onUploadProcess(msg.arg1);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    private void doUploadCover(final String path, boolean bRetry) {
        String sig = MySelfInfo.getInstance().getCosSig();
        KKYUtil.log("上传签名：" + sig);
        // With an empty signature on a second attempt, nothing is sent to the view.
        if (TextUtils.isEmpty(sig)) {
            if (bRetry) {
                Message msg = new Message();
                msg.what = THREAD_GETSIG_UPLOAD;
                msg.obj = path;
                mHandler.sendMessage(msg);
            }
        } else {
            UploadManager fileUploadMgr = new UploadManager(mContext, appid, Const.FileType.File, "qcloudphoto");
            // The key is created once per attempt and captured by the listener, so the success
            // result reports the same key that was uploaded.
            final String key = createNetUrl();
            FileUploadTask task = new FileUploadTask(bucket, path, key, null, new UploadListener(key) {

                @Override
                public void onUploadSucceed(FileInfo result) {
                    Message msg = new Message();
                    msg.what = MAIN_CALL_BACK;
                    msg.arg1 = 0;
                    msg.obj = new UploadResultInfo(key, result.url);
                    mMainHandler.sendMessage(msg);
                }

                @Override
                public void onUploadFailed(int code, String message) {
                    KKYUtil.log("上传失败：" + code + "@" + message);
                    // On a first attempt, failure code -96 queues a signature refresh and one
                    // more upload of the same path. Any other failure goes to the view on the
                    // main thread with its code.
                    if (-96 == code && bRetry) {
                        Message msg = new Message();
                        msg.what = THREAD_GETSIG_UPLOAD;
                        msg.obj = path;
                        mHandler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = MAIN_CALL_BACK;
                        msg.arg1 = code;
                        mMainHandler.sendMessage(msg);
                    }
                }

                @Override
                public void onUploadProgress(long uploaded, long total) {
                    Message msg = new Message();
                    msg.what = MAIN_PROCESS;
                    // Percentage from bytes, e.g. 512 of 2048 gives 512*100/2048 = 25; multiplying
                    // before dividing keeps small fractions from truncating to 0.
                    msg.arg1 = (int) (uploaded * 100 / total);
                    KKYUtil.log("上传进度：" + msg.arg1);
                    mMainHandler.sendMessage(msg);
                }

                @Override
                public void onUploadStateChange(ITask.TaskState taskState) {
                }
            });
            // The signature read at the start of this attempt authorizes the task.
            task.setAuth(sig);
            fileUploadMgr.upload(task);
        }
    }

    private String createNetUrl() {
        // Key of the form /<dir>/<user id>_<current millis>.jpg, so repeated uploads by one user
        // get distinct keys unless they start in the same millisecond.
        return ("/" + mDir + "/" + MySelfInfo.getInstance().getId() + "_" + System.currentTimeMillis() + ".jpg");
    }

    private void doUpdateSig() {

    }

    public void updateSig() {
        // Only queues a message; the refresh runs later on the worker thread.
        mHandler.sendEmptyMessage(THREAD_GET_SIG);
    }

    public void uploadCover(String path) {
        // Sends the path to the worker thread as a first attempt, so one further attempt is
        // allowed.
        Message msg = new Message();
        msg.what = THREAD_UPLAOD;
        msg.obj = path;
        mHandler.sendMessage(msg);
    }

    public void onDestory() {
        mView = null;
        mContext = null;
    }
}
