/*
 * One language choice that pairs a code with its display name, both fixed at construction.
 * selected is the only mutable field, so a list of these can mark the current choice by flipping
 * it.
 */
package com.privavio.app.model.list;

/**
 * One choice of the language setting: code 0 system, 1 Chinese, 2 English.
 */
public class Language {
    private int code;
    private String name;
    private boolean selected;

    public Language(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
