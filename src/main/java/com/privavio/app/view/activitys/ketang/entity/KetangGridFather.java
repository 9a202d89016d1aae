/*
 * Groups courses under one type name. courses is the list as given, not a copy, and it stays null
 * until setCourses is called.
 */
package com.privavio.app.view.activitys.ketang.entity;

import java.util.List;

/**
 * 课堂首页的课程分组（retval.skecheng 的一项）
 */
public class KetangGridFather {
    private String type_name;
    private List<KetangGrid> courses;

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public List<KetangGrid> getCourses() {
        return courses;
    }

    public void setCourses(List<KetangGrid> courses) {
        this.courses = courses;
    }
}
