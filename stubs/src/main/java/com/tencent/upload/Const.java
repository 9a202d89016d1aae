// Stand-in for Tencent cloud upload SDK: constants.
package com.tencent.upload;

public class Const {
    public enum FileType {
        File
    }
}
