/*
 * Splits HTML into an ordered list of text runs and whole img tags, and pulls the src value out of
 * one tag. Both use case-insensitive regular expressions.
 */
package com.privavio.app.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 富文本（html）拆分：文字段与 img 标签段
 */
public class StringUtils {

    private static final Pattern IMG_TAG = Pattern.compile("<img[^>]*>", Pattern.CASE_INSENSITIVE);
    /**
     * Captures the src value whether it is in double quotes, single quotes or none, stopping at a
     * quote, whitespace or '>'; <img src='a.png' /> gives a.png.
     */
    private static final Pattern IMG_SRC = Pattern.compile("src\\s*=\\s*[\"']?([^\"'\\s>]+)", Pattern.CASE_INSENSITIVE);

    /**
     * 按 img 标签切分，按原顺序返回文字段和 img 标签，空白段不返回
     */
    public static List<String> cutStringByImgTag(String html) {
        List<String> list = new ArrayList<>();
        if (html == null) {
            return list;
        }
        Matcher m = IMG_TAG.matcher(html);
        int start = 0;
        while (m.find()) {
            // Text before each tag is kept only if it is not all whitespace; "hi<img src=x> "
            // gives ["hi", "<img src=x>"], and the trailing space is dropped.
            addText(list, html.substring(start, m.start()));
            list.add(m.group());
            // Resumes after the matched tag, so no character is listed twice.
            start = m.end();
        }
        addText(list, html.substring(start));
        return list;
    }

    /**
     * Kept text is added untrimmed; trim is used only to test for blank text.
     */
    private static void addText(List<String> list, String text) {
        if (text.trim().length() > 0) {
            list.add(text);
        }
    }

    /**
     * img 标签的 src 值，没有时返回null
     */
    public static String getImgSrc(String img) {
        Matcher m = IMG_SRC.matcher(img);
        return m.find() ? m.group(1) : null;
    }
}
