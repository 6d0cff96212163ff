// Stand-in for the Getui push SDK (com.igexin.sdk.PushService): the push service the app declares and hands to
// PushManager.initialize. The stand-in push server keeps no connection, so the service does nothing.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
