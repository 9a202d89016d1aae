/*
 * Holds one course as an id, a title and an image string. It is Serializable so the object can
 * travel in an Intent extra and be read back on the other screen, which means any field added
 * later must itself be serializable.
 */
package com.privavio.app.view.activitys.ketang.entity;

import java.io.Serializable;

/**
 * 课程（课程分组 courses 的一项），作为 extra "more" 传给课程详情
 */
public class KetangGrid implements Serializable {
    private String course_id;
    private String course_title;
    private String course_img;

    public String getCourse_id() {
        return course_id;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
    }

    public String getCourse_title() {
        return course_title;
    }

    public void setCourse_title(String course_title) {
        this.course_title = course_title;
    }

    public String getCourse_img() {
        return course_img;
    }

    public void setCourse_img(String course_img) {
        this.course_img = course_img;
    }
}
