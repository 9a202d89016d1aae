// Stand-in for Tencent COS SDK: upload of a local file to an object.
package com.tencent.cos.model;

public class PutObjectRequest extends COSRequest {
    private String srcPath;

    public String getSrcPath() {
        return srcPath;
    }

    public void setSrcPath(String srcPath) {
        this.srcPath = srcPath;
    }
}
