// Stand-in for the Megvii MegLive SDK (com.megvii.meglive_sdk.listener.DetectCallback): the liveness detection's
// outcome (code 1000 = passed, with the encrypted result data).
package com.megvii.meglive_sdk.listener;

public interface DetectCallback {
    void onDetectFinish(String token, int errorCode, String errorMessage, String data);
}
