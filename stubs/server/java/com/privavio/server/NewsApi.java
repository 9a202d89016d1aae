package com.privavio.server;

/** The back-end stand-in's calls for the home tab and the news (post_bar, post_topic, post_comment, share); data in stubs/server/data/. */
class NewsApi {
    static void install(BackEnd b) {
    }
}
