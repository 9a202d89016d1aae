package com.privavio.app.kkylive;

import com.facebook.soloader.SoLoader;

/**
 * The host's part under Robolectric: Robolectric leaves ApplicationInfo.nativeLibraryDir null, so
 * SoLoader.init (called by Fresco.initialize) would throw. Test mode skips that; KKYApp runs as it is.
 * Robolectric picks this class by its name ("Test" + the manifest's application class).
 */
public class TestKKYApp extends KKYApp {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
