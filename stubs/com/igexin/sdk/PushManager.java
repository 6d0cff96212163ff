// Stand-in for the Getui push SDK (com.igexin.sdk.PushManager), a plain stand-in for the push service: it
// records the app's registration (initialize / registerPushIntentService) and the feedback it sends; the client
// id stays empty until setClientid gives one (as the push server would after registering the device).
package com.igexin.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private String clientId = "";
    private Class<?> pushServiceClass;
    private Class<?> intentServiceClass;
    private final List<String> feedback = new ArrayList<>();

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<?> userPushService) {
        pushServiceClass = userPushService;
    }

    public void initialize(Context context) {
    }

    public void registerPushIntentService(Context context, Class<?> userIntentService) {
        intentServiceClass = userIntentService;
    }

    public String getClientid(Context context) {
        return clientId;
    }

    /** Gives the device its client id (stand-in only; the real id comes from the push server). */
    public void setClientid(String clientId) {
        this.clientId = clientId == null ? "" : clientId;
    }

    public Class<?> getRegisteredPushService() {
        return pushServiceClass;
    }

    public Class<?> getRegisteredIntentService() {
        return intentServiceClass;
    }

    /** Records "taskId/messageId/actionId"; always accepted. */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        feedback.add(taskId + "/" + messageId + "/" + actionId);
        return true;
    }

    public List<String> getSentFeedback() {
        return Collections.unmodifiableList(feedback);
    }
}
