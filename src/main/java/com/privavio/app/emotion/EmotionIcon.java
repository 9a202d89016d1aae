/*
 * Represents one cell of the emoji panel: either a character string built from a code point or a
 * single char, or a blank or delete cell marked by flags.
 */
package com.privavio.app.emotion;

/**
 * 表情面板里的一格：一个emoji字符串，或者占位的空格(empty)，或者删除键(dEl)。
 */
public class EmotionIcon {

    private String emotion;
    private boolean empty = false;
    private boolean dEl = false;

    /**
     * The emotion string stays null here; only the two factories set it.
     */
    public EmotionIcon() {
    }

    /**
     * 码点可以超过0xFFFF，此时是两个char组成的代理对。
     */
    public static EmotionIcon fromCodePoint(int codePoint) {
        EmotionIcon icon = new EmotionIcon();
        // Character.toChars throws IllegalArgumentException for a value that is not a valid code
        // point.
        icon.emotion = new String(Character.toChars(codePoint));
        return icon;
    }

    public static EmotionIcon fromChar(char ch) {
        EmotionIcon icon = new EmotionIcon();
        // One char cannot hold a code point above 0xFFFF, so this suits basic-plane characters
        // only.
        icon.emotion = Character.toString(ch);
        return icon;
    }

    public String getEmotion() {
        return emotion;
    }

    public boolean isEmpty() {
        return empty;
    }

    public void setEmpty(boolean empty) {
        this.empty = empty;
    }

    public boolean isDEl() {
        return dEl;
    }

    public void setDEl(boolean dEl) {
        this.dEl = dEl;
    }
}
