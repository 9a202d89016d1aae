package com.privavio.app.supports.selector;

/**
 * 选择器滚轮上的一项：编号和显示的标题。
 */
public class WheelItem {

    private String id;
    private String title;

    public WheelItem(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
