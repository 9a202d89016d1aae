/*
 * Mutable record of one photo: its file path, a state code and a selection flag. The picker code
 * writes the public fields directly.
 */
package com.privavio.app.view.activitys.photo;

/**
 * 一张照片：本地路径与选中状态
 */
public class CustomGallery {
    public String sdcardPath;
    /** 1：之前已上传、再次选图时保留的照片 */
    public int state;
    public boolean isSeleted;

    public String getSdcardPath() {
        return sdcardPath;
    }

    public int getState() {
        return state;
    }
}
