package com.privavio.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.privavio.server.BackEnd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (README): the back-end stand-in, then the app from its manifest under Robolectric (the
 * application KKYApp, then the launcher screen and each screen it opens), printing the screen it
 * reached. Run with: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        BackEnd backEnd = BackEnd.start(0);
        System.setProperty("kky.server", backEnd.url());
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = null;
        while (intent != null) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(cls, intent).setup().get();
            System.out.println("started " + cls.getName());
            intent = shadowOf(screen).getNextStartedActivity();
        }
        System.out.println("screen reached: " + screen.getClass().getSimpleName() + " (back end at " + backEnd.url() + ")");
        backEnd.stop();
    }
}
