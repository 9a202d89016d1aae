package com.privavio.app.model.response.body;

/**
 * The meta part of an Instagram answer. The app reads none of its fields.
 */
public class InstUserMeta {
}
