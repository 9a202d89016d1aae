/*
 * Callbacks for a dialog's confirm and cancel choices.
 */
package com.privavio.app.api;

/**
 * 对话框确定/取消
 */
public interface OnDialogClickListener {
    void onOk();

    void onCancel();
}
