/*
 * Plain holder for one lecturer of a course detail: a name, an intro text and an image string.
 * Each value is a raw string with a getter and setter and no checks, so any field stays null until
 * its setter is called.
 */
package com.privavio.app.view.activitys.ketang.entity;

/**
 * 课程讲师（课程详情 retval.slecturer 的一项）
 */
public class Fragment_ketang_jiangshi {
    private String lecturer_name;
    private String lecturer_intro;
    private String lecturer_img;

    public String getLecturer_name() {
        return lecturer_name;
    }

    public void setLecturer_name(String lecturer_name) {
        this.lecturer_name = lecturer_name;
    }

    public String getLecturer_intro() {
        return lecturer_intro;
    }

    public void setLecturer_intro(String lecturer_intro) {
        this.lecturer_intro = lecturer_intro;
    }

    public String getLecturer_img() {
        return lecturer_img;
    }

    public void setLecturer_img(String lecturer_img) {
        this.lecturer_img = lecturer_img;
    }
}
