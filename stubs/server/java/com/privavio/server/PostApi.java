package com.privavio.server;

/** The back-end stand-in's calls for the business tab's posts, publishing and the classes (ketang); data in stubs/server/data/. */
class PostApi {
    static void install(BackEnd b) {
    }
}
