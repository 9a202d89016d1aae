/*
 * Carries the introduction block of a course detail: a title, an intro text, a link and the
 * course_spimg string. Each is a plain string with a getter and setter and no validation, so a
 * field the source never sets stays null and callers must allow for that.
 */
package com.privavio.app.view.activitys.ketang.entity;

/**
 * 课程介绍（课程详情 retval.skecheng）
 */
public class Fragment_ketang_jieshao {
    private String course_title;
    private String course_intro;
    private String course_link;
    private String course_spimg;

    public String getCourse_title() {
        return course_title;
    }

    public void setCourse_title(String course_title) {
        this.course_title = course_title;
    }

    public String getCourse_intro() {
        return course_intro;
    }

    public void setCourse_intro(String course_intro) {
        this.course_intro = course_intro;
    }

    public String getCourse_link() {
        return course_link;
    }

    public void setCourse_link(String course_link) {
        this.course_link = course_link;
    }

    public String getCourse_spimg() {
        return course_spimg;
    }

    public void setCourse_spimg(String course_spimg) {
        this.course_spimg = course_spimg;
    }
}
