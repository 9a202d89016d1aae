/*
 * A PopupWindow subclass that adds no members of its own.
 */
package com.privavio.app.view.popupwindow;

import android.widget.PopupWindow;

public class BasePopupWindow extends PopupWindow {
}
