/*
 * Routes a named bridge call to a method in one of two registries. The caller's type decides which
 * registries it may use. A single lazily built instance owns both registries. dispatch looks the
 * name up and invokes the method with the caller's callback, or reports an error through that same
 * callback when nothing matched.
 */
package com.dalvivo.crowdsource.webview.bridge.dispatch;

import android.content.Context;
import android.util.Log;

import com.dalvivo.crowdsource.webview.bridge.base.ResultCallback;
import com.dalvivo.crowdsource.webview.utils.AidlError;

import java.util.Map;

public class MethodDispatcher {
    private static volatile MethodDispatcher sMethodDispatcher;
    private GeneralMethodRegistry generalRegistry = new GeneralMethodRegistry();
    private PrivilegedMethodRegistry privilegedRegistry = new PrivilegedMethodRegistry();

    private MethodDispatcher() {
    }

    /**
     * Double-checked locking; the volatile field keeps other threads from seeing a partly built
     * instance.
     */
    public static MethodDispatcher getInstance() {
        if(sMethodDispatcher == null){
            synchronized (MethodDispatcher.class){
                if(sMethodDispatcher == null){
                    sMethodDispatcher = new MethodDispatcher();
                }
            }
        }
        Log.d("WebViewProcess:", String.valueOf(sMethodDispatcher));
        return sMethodDispatcher;
    }

    public void dispatch(Context context,int type, String methodName, Map params, ResultCallback callback){
        boolean hasMethod = false;
        // Type 1 may only run general methods and type 2 may run both. Any other type matches no
        // branch and ends with the -1000 not-found error.
        switch(type){
            // 1：只能调用通用方法，权限方法返回权限不够
            case 1 :
                if(generalRegistry.getHandlers().get(methodName) != null){
                    generalRegistry.getHandlers().get(methodName).invoke(context,params, callback);
                    hasMethod = true;
                }
                //方法权限不够
                if(privilegedRegistry.getHandlers().get(methodName) != null){
                    // Under type 1 a privileged name still counts as found, so the caller gets the
                    // -1001 error instead of -1000.
                    callback.onResult(0, methodName, new AidlError(-1001,"方法权限不够"));
                    hasMethod = true;
                }

                break;

            // 2：通用方法和权限方法都可调用
            case 2:
                if(generalRegistry.getHandlers().get(methodName) != null){
                    generalRegistry.getHandlers().get(methodName).invoke(context,params, callback);
                    hasMethod = true;
                }
                if(privilegedRegistry.getHandlers().get(methodName) != null){
                    privilegedRegistry.getHandlers().get(methodName).invoke(context,params, callback);
                    hasMethod = true;
                }
                break;
        }

        if (!hasMethod){
            callback.onResult(0, methodName, new AidlError(-1000, "方法找不到"));
        }

    }
}
