// Stand-in for Tencent AV SDK: the audio device. There is no device: the switches only keep their
// state.
package com.tencent.av.sdk;

public class AVAudioCtrl {
    private boolean mic;
    private boolean speaker;

    public boolean enableMic(boolean enable) {
        mic = enable;
        return true;
    }

    public boolean enableSpeaker(boolean enable) {
        speaker = enable;
        return true;
    }

    public String getQualityTips() {
        return "mic:" + (mic ? "on" : "off") + " speaker:" + (speaker ? "on" : "off") + "\n";
    }
}
