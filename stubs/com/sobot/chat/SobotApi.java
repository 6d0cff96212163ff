// Stand-in for the Sobot customer-service SDK (com.sobot.chat.SobotApi), a plain stand-in: the chat service is
// the vendor's and is not reachable here, so starting a chat opens nothing (the request is only logged).
package com.sobot.chat;

import android.content.Context;
import android.util.Log;

import com.sobot.chat.api.model.Information;
import com.sobot.chat.listener.NewHyperlinkListener;

public class SobotApi {
    private static NewHyperlinkListener hyperlinkListener;

    public static void initSobotSDK(Context context, String appkey, String partnerid) {
        Log.i("SobotApi", "initSobotSDK (stand-in: no chat service)");
    }

    public static void startSobotChat(Context context, Information information) {
        Log.i("SobotApi", "startSobotChat (stand-in: opens nothing)");
    }

    public static void setNewHyperlinkListener(NewHyperlinkListener listener) {
        hyperlinkListener = listener;
    }
}
