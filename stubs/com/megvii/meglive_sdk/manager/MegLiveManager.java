// Stand-in for the Megvii MegLive SDK (com.megvii.meglive_sdk.manager.MegLiveManager), a plain stand-in for the
// face liveness device: there is no camera model or vendor server here, so the pre-check ends (on the main looper)
// with a failure code and message, and a detection, if started, ends the same way with no result data.
package com.megvii.meglive_sdk.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.megvii.meglive_sdk.listener.DetectCallback;
import com.megvii.meglive_sdk.listener.PreCallback;

import java.util.Map;

public class MegLiveManager {
    public static final int CODE_UNAVAILABLE = 4200;
    public static final String MESSAGE_UNAVAILABLE = "face liveness detection is not available on this device";

    private static final MegLiveManager INSTANCE = new MegLiveManager();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String token;

    private MegLiveManager() {
    }

    public static MegLiveManager getInstance() {
        return INSTANCE;
    }

    public void preDetect(Context context, final String bizToken, String language, String host,
                          Map<String, Object> params, final PreCallback callback) {
        token = bizToken;
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onPreStart();
                callback.onPreFinish(bizToken, CODE_UNAVAILABLE, MESSAGE_UNAVAILABLE);
            }
        });
    }

    public void startDetect(final DetectCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onDetectFinish(token, CODE_UNAVAILABLE, MESSAGE_UNAVAILABLE, null);
            }
        });
    }
}
