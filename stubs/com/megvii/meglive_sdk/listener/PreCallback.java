// Stand-in for the Megvii MegLive SDK (com.megvii.meglive_sdk.listener.PreCallback): the pre-check's start and end
// (code 1000 = ready).
package com.megvii.meglive_sdk.listener;

public interface PreCallback {
    void onPreStart();

    void onPreFinish(String token, int errorCode, String errorMessage);
}
