package com.privavio.server;

/** The back-end stand-in's calls for the brand tab, stores and goods; data in stubs/server/data/. */
class StoreApi {
    static void install(BackEnd b) {
    }
}
