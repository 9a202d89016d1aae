package com.privavio.app.model.gift;

/**
 * A gift of the catalogue. combo "1" can be sent in a row; flv picks the animation.
 */
public class Gift {
    private String id;
    private String name;
    private String icon;
    private String price;
    private String exp;
    private String combo;
    private String flv;
    /**
     * Set while the gift is picked in the panel.
     */
    private boolean selected;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getPrice() {
        return price;
    }

    public String getExp() {
        return exp;
    }

    public String getCombo() {
        return combo;
    }

    public String getFlv() {
        return flv;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
