package com.privavio.app.okhttp;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public abstract class OKHttpCallback extends Handler implements okhttp3.Callback {
    /**
     * Values for Message.what, so handleMessage can tell success from failure.
     */
    public static final int HANDLE_SUCCESS = -522731;
    public static final int HANDLE_FAILED = -340100;
    /**
     * Chooses between delivery through the Handler and direct calls on OkHttp's worker thread.
     */
    private boolean isRefreshUi = true;

    /**
     * The Handler superclass is built with its no-argument constructor, which binds to the
     * creating thread's Looper, so construct this on the thread that should get the callbacks.
     */
    protected OKHttpCallback(boolean isRefreshUi) {
        this.isRefreshUi = isRefreshUi;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        if (isRefreshUi) {
            Message msg = obtainMessage();
            msg.what = HANDLE_FAILED;
            msg.obj = "Failed,IOException!";
            sendMessage(msg);
        } else {
            onErr("Failed,IOException!");
        }

    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (isRefreshUi) {
            Message msg = obtainMessage();
            if (response.isSuccessful()) {
                msg.what = HANDLE_SUCCESS;
                // Reading the body as a string happens here, before the message is sent, because
                // the handler thread cannot read it later.
                msg.obj = response.body().string();
            } else {
                msg.what = HANDLE_FAILED;
                msg.obj = response.toString();
                response.close();
            }
            sendMessage(msg);
        } else {
            // Here onSuccess and onErr run directly on OkHttp's worker thread; only a
            // NullPointerException is caught.
            try {
                if (response.isSuccessful()) {
                    onSuccess(response.body().string());
                } else {
                    onErr(response.toString());
                    response.close();
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case HANDLE_SUCCESS:
                // A null obj is passed on as null instead of the text "null".
                onSuccess(msg.obj == null ? null : msg.obj.toString());
                break;
            case HANDLE_FAILED:
                onErr(msg.obj == null ? null : msg.obj.toString());
                break;
        }
    }

    public abstract void onSuccess(String msg);

    public abstract void onErr(String msg);
}
