/*
 * One relationship state choice: an id and a title, both set at construction and never changed.
 * The selected flag is the only mutable field and marks the chosen row in a list.
 */
package com.privavio.app.model.list;

/**
 * One choice of the relationship state (merrage) of the profile.
 */
public class LoveState {
    private String id;
    private String title;
    private boolean selected;

    public LoveState(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
