package com.privavio.app.model.list;

/**
 * Payload of the old live list answer (HomeLiveListMode). The app reads none of its fields.
 */
public class HomeContent {
}
