package com.privavio.server;

/** The back-end stand-in's calls for chat, notifications and app update; data in stubs/server/data/. */
class ChatApi {
    static void install(BackEnd b) {
    }
}
