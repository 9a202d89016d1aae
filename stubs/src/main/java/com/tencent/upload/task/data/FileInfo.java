// Stand-in for Tencent cloud upload SDK: an uploaded file.
package com.tencent.upload.task.data;

public class FileInfo {
    /** 文件的访问地址 */
    public String url;
}
