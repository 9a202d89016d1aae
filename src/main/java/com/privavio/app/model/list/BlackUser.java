package com.privavio.app.model.list;

/**
 * One user on the blacklist.
 */
public class BlackUser extends AdminListContent {
}
