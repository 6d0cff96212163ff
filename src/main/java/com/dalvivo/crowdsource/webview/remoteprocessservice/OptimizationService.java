/*
 * An empty service that refuses binding by returning null from onBind, so it can only be started.
 */
package com.dalvivo.crowdsource.webview.remoteprocessservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

public class OptimizationService extends Service {

    /**
     * 不提供绑定
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
