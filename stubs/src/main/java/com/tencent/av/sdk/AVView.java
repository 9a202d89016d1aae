// Stand-in for Tencent AV SDK: which video of a room member to show, and at what size.
package com.tencent.av.sdk;

public class AVView {
    /** 摄像头视频源 */
    public static final int VIDEO_SRC_TYPE_CAMERA = 1;
    public static final int VIEW_SIZE_TYPE_BIG = 1;

    public int videoSrcType = VIDEO_SRC_TYPE_CAMERA;
    public int viewSizeType = VIEW_SIZE_TYPE_BIG;
}
