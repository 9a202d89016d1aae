/*
 * Turns an OkHttp response into a typed model delivered on the Handler's thread. onResponse reads
 * the body on OkHttp's worker thread, parses it once as OKHttpResponseModel to check errorCode,
 * and only when that code is "0" parses it again into cls; every outcome becomes a Message whose
 * what is one of the constants here. handleMessage then maps each outcome to onSuccess, onErr or
 * onCodeErr, with server error codes translated through OKHttp.RESPONSE_ERR.
 */
package com.privavio.app.okhttp.handler;

import android.os.Handler;
import android.os.Message;

import com.privavio.app.okhttp.OKHttp;
import com.privavio.app.okhttp.OKHttpResponseModel;
import com.privavio.app.okhttp.zhy.http.okhttp.utils.L;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public abstract class OKHttpUIHandler<T extends OKHttpResponseModel> extends Handler implements okhttp3.Callback {
    private static final boolean DEBUG = false;
    public static final String TAG = "OKHttpUIHandler";
    public static final int SUCCESS = 1;
    public static final int FAILED = 0;
    public static final int ERR_IO = -1;
    public static final int ERR_JSON_PARSE = -2;
    public static final int ERR_EMPTY = -3;
    /**
     * Target class for the second parse when errorCode is "0".
     */
    public Class<T> cls;
    /**
     * Overwritten on every successful response, so one handler reused for several calls keeps only
     * the latest model.
     */
    public T model;

    /**
     * 回调在主线程
     */
    public OKHttpUIHandler(Class<T> cls) {
        // The Handler superclass binds to the creating thread's Looper, which is where
        // handleMessage and the callbacks run.
        this.cls = cls;
    }


    @Override
    public void onFailure(Call call, IOException e) {
        sendEmptyMessage(ERR_IO);

    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // A non-2xx status is reported as ERR_IO, the same as a network failure.
        if (!response.isSuccessful()) {
            response.close();
            sendEmptyMessage(ERR_IO);
            return;
        }
        String result = response.body().string();
        OKHttpResponseModel baseModel = null;
        try {
            // First parse only reads the shared fields, to decide between success and server
            // error.
            baseModel = OKHttp.GSON.fromJson(result, OKHttpResponseModel.class);
        } catch (Exception e) {
            L.e(e.getMessage());
            sendEmptyMessage(ERR_JSON_PARSE);
            return;
        }
        // A body such as "{}" parses to a model with a null errorCode and ends as ERR_EMPTY.
        if (baseModel != null && baseModel.getErrorCode() != null && !baseModel.getErrorCode().equals("")) {
            if (!baseModel.getErrorCode().equals("0")) {
                Message msg = obtainMessage();
                msg.what = FAILED;
                msg.obj = baseModel;
                sendMessage(msg);
            }else if (baseModel.getErrorCode().equals("0")){
                L.e("errorCode 0 ");
                try {
                    // A parse exception, or a null model that makes setResponseStr throw, both end
                    // as ERR_JSON_PARSE; setResponseStr keeps the raw JSON on the model.
                    model = OKHttp.GSON.fromJson(result, cls);
                    model.setResponseStr(result);
                } catch (Exception e) {
                    L.e(e.getMessage() + "~~getMessage~");
                    sendEmptyMessage(ERR_JSON_PARSE);
                    return;
                }
                Message msg = obtainMessage();
                msg.what = SUCCESS;
                msg.obj = model;
                sendMessage(msg);
            }
        } else {
            sendEmptyMessage(ERR_EMPTY);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case SUCCESS:
                onSuccess(msg.obj);
                break;
            case FAILED:
                // For errorCode "99999" with no map entry, onErr gets "Err:99999" and then
                // onCodeErr gets ("99999", null); onErr always fires before onCodeErr.
                OKHttpResponseModel failed = (OKHttpResponseModel) msg.obj;
                String err = OKHttp.RESPONSE_ERR.get(failed.getErrorCode());
                onErr(err == null ? "Err:" + failed.getErrorCode() : err);
                onCodeErr(failed.getErrorCode(), err);
                break;
            case ERR_IO:
                onErr("request failure!");
                L.e("request");
                break;
            case ERR_JSON_PARSE:
                onErr("jsonParseException");
                L.e("jsonParseException");
                break;
            case ERR_EMPTY:
                onErr("filed is null");
                L.e("filed is null");
                break;
            default:
                // Only messages with some other what value and a non-null obj reach onErr here.
                if (msg.obj != null) onErr(msg.obj.toString());
        }
    }


    /**
     * Receives the model parsed into cls as Object, so callers cast it back.
     */
    public abstract void onSuccess(Object data);

    public abstract void onErr(String msg);

    /**
     * 返回错误码对应的Code
     */
    public void onCodeErr(String code, String codeMsg) {

    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }
}
