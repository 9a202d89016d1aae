package com.privavio.app.model.list;

/**
 * One user that a user follows.
 */
public class UserAttentionContent extends SearchResultContent {
}
