/*
 * Upload callbacks for a result code with either an UploadResultInfo or an error string, plus
 * integer progress; does not extend MVPView.
 */
package com.privavio.app.presenters.viewinterface;

import com.privavio.app.model.UploadResultInfo;

public interface UploadView {
    void onUploadResult(int code, UploadResultInfo result);

    void onUploadResult(int code, String err);

    void onUploadProcess(int process);
}
