package com.privavio.app.model.list;

/**
 * One fan of a user.
 */
public class UserFansContent extends SearchResultContent {
}
