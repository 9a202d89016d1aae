/*
 * Holds a course id and title only. It is Serializable so it can be put in an Intent extra, and
 * any new field must also be serializable.
 */
package com.privavio.app.view.activitys.ketang.entity;

import java.io.Serializable;

/**
 * 更多课程 / 相关课程的一项，作为 extra "data" 传给课程详情
 */
public class KetangMore implements Serializable {
    private String course_id;
    private String course_title;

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
}
