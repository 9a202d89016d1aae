package com.privavio.app.model.event;

/**
 * @类说明：显示HotFragemnt
 */
public class OnShowHotFragment {

    //一个空类
    public OnShowHotFragment() {
    }
}
