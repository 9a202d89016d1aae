package com.privavio.app.push;

/**
 * The data of an offline push extension. The app reads none of its fields.
 */
public class NoticeExtInfo {
}
