// Stand-in for Tencent AV SDK: the camera and its preview. There is no camera and no frames: the calls
// keep their state and report success on the main looper.
package com.tencent.av.sdk;

import android.os.Handler;
import android.os.Looper;

public class AVVideoCtrl {
    public static final int FRONT_CAMERA = 0;
    public static final int BACK_CAMERA = 1;

    public interface CameraPreviewChangeCallback {
        void onCameraPreviewChange(int cameraId);
    }

    private boolean cameraOn;
    private int camera = FRONT_CAMERA;
    private boolean flashLight;
    private CameraPreviewChangeCallback previewCallback;

    public void setCameraPreviewChangeCallback(CameraPreviewChangeCallback cb) {
        previewCallback = cb;
    }

    public int enableCamera(int camera, boolean enable, AVCallback cb) {
        this.camera = camera;
        cameraOn = enable;
        flashLight = false;
        complete(cb);
        return AVError.AV_OK;
    }

    public int switchCamera(int camera, AVCallback cb) {
        if (!cameraOn)
            return AVError.AV_ERR_FAILED;
        return enableCamera(camera, true, cb);
    }

    /** 闪光灯只在后置摄像头打开时可用 */
    public boolean setFlashLight(boolean on) {
        if (!cameraOn || camera != BACK_CAMERA)
            return false;
        flashLight = on;
        return true;
    }

    public String getQualityTips() {
        return "camera:" + (cameraOn ? (camera == FRONT_CAMERA ? "front" : "back") : "off")
                + " flash:" + (flashLight ? "on" : "off") + "\n";
    }

    private void complete(final AVCallback cb) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (cb != null)
                    cb.onComplete(AVError.AV_OK);
                if (cameraOn && previewCallback != null)
                    previewCallback.onCameraPreviewChange(camera);
            }
        });
    }
}
