package com.privavio.server;

/** The back-end stand-in's calls for the mine tab: profile, people, settings, income; data in stubs/server/data/. */
class MineApi {
    static void install(BackEnd b) {
    }
}
