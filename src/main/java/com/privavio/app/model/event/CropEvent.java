package com.privavio.app.model.event;

/**
 * A picture was cropped: the tag of the screen that asked for it and the file.
 */
public class CropEvent {
    private int sourceTagCode;
    private String path;

    public CropEvent(int sourceTagCode, String path) {
        this.sourceTagCode = sourceTagCode;
        this.path = path;
    }

    public int getSourceTagCode() {
        return sourceTagCode;
    }

    public String getPath() {
        return path;
    }
}
