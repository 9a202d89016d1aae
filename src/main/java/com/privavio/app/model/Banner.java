package com.privavio.app.model;

/**
 * One banner of the home page slide: its picture, title and link.
 * type tells what the link opens: 10 news id, 11 video id, 12 Tmall/Taobao link, 13 live id,
 * any other an H5 page.
 */
public class Banner {
    private String id;
    private String img;
    private String link;
    private String link_id;
    private String title;
    private int type;

    public void setId(String id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getLink_id() {
        return link_id;
    }

    public void setLink_id(String link_id) {
        this.link_id = link_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
