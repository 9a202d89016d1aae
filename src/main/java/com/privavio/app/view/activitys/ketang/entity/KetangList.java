/*
 * Holds one banner entry as five strings: the picture, the title, the link, link_id and link_type.
 * Nothing here parses or validates them, so callers must handle null or empty values when they
 * build the banner or act on its link.
 */
package com.privavio.app.view.activitys.ketang.entity;

/**
 * 课堂首页轮播图（retval.sbanber 的一项）
 */
public class KetangList {
    private String spic;
    private String stitle;
    private String slink;
    private String link_id;
    private String link_type;

    public String getSpic() {
        return spic;
    }

    public void setSpic(String spic) {
        this.spic = spic;
    }

    public String getStitle() {
        return stitle;
    }

    public void setStitle(String stitle) {
        this.stitle = stitle;
    }

    public String getSlink() {
        return slink;
    }

    public void setSlink(String slink) {
        this.slink = slink;
    }

    public String getLink_id() {
        return link_id;
    }

    public void setLink_id(String link_id) {
        this.link_id = link_id;
    }

    public String getLink_type() {
        return link_type;
    }

    public void setLink_type(String link_type) {
        this.link_type = link_type;
    }
}
