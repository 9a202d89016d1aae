/*
 * Records microphone audio as AMR-NB into one cache file that every recording reuses, and measures
 * how long the last recording lasted. startRecording always stops any recording in progress first.
 * stopRecording sets the duration, and getTimeInterval reports it in whole seconds. getFilePath
 * gives the file to read afterwards.
 */
package com.privavio.app.utils;

import android.media.MediaRecorder;

import java.io.IOException;

/**
 * 录制语音（AMR），写入缓存目录的同一个文件
 */
public class RecorderUtil {

    private static final String TAG = "RecorderUtil";
    private String mFileName;
    private MediaRecorder mRecorder;
    private long startTime;
    private long timeInterval;

    public RecorderUtil() {
        mFileName = FileUtil.getCacheFilePath("tempAudio");
    }

    public void startRecording() {
        // Releases any previous recorder first, so only one MediaRecorder holds the microphone and
        // the file at a time.
        stopRecording();
        mRecorder = new MediaRecorder();
        try {
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // MediaRecorder needs this order: source, then format, then output file and encoder,
            // then prepare and start.
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setOutputFile(mFileName);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.prepare();
            mRecorder.start();
            startTime = System.currentTimeMillis();
        } catch (IOException | RuntimeException e) {
            KKYUtil.log(TAG, "录音失败：" + e.getMessage());
            // On failure the recorder is released and cleared, so a later stopRecording sees no
            // recording and reports 0.
            mRecorder.release();
            mRecorder = null;
        }
    }

    /**
     * 没有在录音时时长记为0
     */
    public void stopRecording() {
        if (mRecorder == null) {
            timeInterval = 0;
            return;
        }
        timeInterval = System.currentTimeMillis() - startTime;
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            // 开始后立即停止时没有数据
            timeInterval = 0;
        }
        mRecorder.release();
        mRecorder = null;
    }

    public String getFilePath() {
        return mFileName;
    }

    /**
     * 录音时长，秒
     */
    public long getTimeInterval() {
        // Integer division drops the remainder: 2999 ms gives 2, and anything under 1000 ms gives
        // 0.
        return timeInterval / 1000;
    }
}
