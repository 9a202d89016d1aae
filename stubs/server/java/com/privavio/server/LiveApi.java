package com.privavio.server;

/** The back-end stand-in's calls for the live tab, rooms, gifts and live hosting; data in stubs/server/data/. */
class LiveApi {
    static void install(BackEnd b) {
    }
}
