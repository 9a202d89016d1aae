// Stand-in for the QQ SDK: an error of a QQ call (the stand-in reports cancels, never errors).
package com.tencent.tauth;

public class UiError {
}
