/*
 * Started-only Android service; binding is refused since onBind returns null.
 */
package com.privavio.app.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class KKYService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
