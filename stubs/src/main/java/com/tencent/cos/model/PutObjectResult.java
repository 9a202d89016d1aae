// Stand-in for Tencent COS SDK: result of an upload, with the stored file's URLs.
package com.tencent.cos.model;

public class PutObjectResult extends COSResult {
    public String access_url;
    public String source_url;
    public String preview_url;
}
