/*
 * Holds the methods that page JavaScript calls on the native side. Each method either answers at
 * once from AppPreferences (location, token, city code), acts on the hosting context (finishing
 * the activity, dialing, opening chat), or forwards the call. Forwarding goes either to the
 * JsApiListener, tagged with the method name, or to EventDispatcher under a fixed event name. Most
 * calls are logged through StringTracker first. The params argument is whatever the page passed,
 * and it is only stringified or forwarded.
 */
package com.dalvivo.crowdsource.webview.remotewebview.jsbridge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.dalvivo.base.StringTracker;
import com.dalvivo.base.chat.ChatManager;
import com.dalvivo.base.util.AppPreferences;
import com.dalvivo.base.util.JsonUtils;
import com.dalvivo.crowdsource.webview.utils.event.EventDispatcher;

/**
 * @description 这里存放着JS本地方法
 */
public class H5JsApi {
    private Context context;

    private JsApiListener listener;

    /**
     * listener may be null, and each forwarding method checks for null before calling it.
     */
    public H5JsApi(Context context, JsApiListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * 获取当前位置
     */
    @JavascriptInterface
    public String getLatLng(Object params) {
        // The JSON is built by concatenation, with all four values as quoted strings, e.g. a
        // latitude of 30.5 becomes "lat": "30.5".
        return "{\"lat\": \"" + AppPreferences.INSTANCE.getLat() + "\", \"lng\": \""
                + AppPreferences.INSTANCE.getLng() + "\", \"adCode\": \""
                + AppPreferences.INSTANCE.getAdCode()
                +"\", \"cityName\": \""+AppPreferences.INSTANCE.getCityName() +"\"}";
    }

    /**
     * h5退出页面
     */
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void closePage(Object params) {
        StringTracker.track("H5关闭界面", "H5JsApi=");
        // The page closes only when the context is an Activity; otherwise this does nothing.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * 关闭当前页面
     */
    @JavascriptInterface
    public void closed(Object params) {
        StringTracker.track("closed=" + params, "closed");
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * 获取token
     */
    @JavascriptInterface
    public String getToken(Object params) {
        return AppPreferences.INSTANCE.getToken();
    }

    /**
     * 隐藏右上角的文字
     */
    @JavascriptInterface
    public void removeRightText(Object params) {
        StringTracker.track("removeRightText=" + params, "removeRightText");
        if (null != listener) {
            // An empty string is forwarded in place of the page's params.
            listener.onCall("removeRightText", "");
        }
    }

    /**
     * 显示右上角的文字
     */
    @JavascriptInterface
    public void addRightText(Object params) {
        StringTracker.track("addRightText=" + params, "addRightText");
        if (null != listener) {
            listener.onCall("addRightText", params);
        }
    }

    /**
     * 设置滑动KEY
     */
    @JavascriptInterface
    public void openSlider(Object params) {
        StringTracker.track("openSlider=" + params, "openSlider");
        if (null != listener) {
            listener.onCall("openSlider", params);
        }
    }

    /**
     * JS统一呼叫方法
     */
    public interface JsApiListener {
        /**
         * tag is the name of the JS method that was called, so one listener can switch over all
         * forwarded calls.
         */
        void onCall(String tag, Object params);
    }

    /**
     * 获取右上角的icon是否显示
     */
    @JavascriptInterface
    public void getRightIconVisibility(Object params) {
        StringTracker.track("getRightIconVisibility=" + params, "getRightIconVisibility");
        if (null != listener) {
            listener.onCall("getRightIconVisibility", params);
        }
    }

    /**
     * 统一支付出口
     */
    @JavascriptInterface
    public void toPay(Object params) {
        StringTracker.track("toPay=" + params, "toPay");
        if (null != listener) {
            listener.onCall("toPay", params);
        }
    }


    /**
     * 通知刷新登录token
     */
    @JavascriptInterface
    public void showLoginView(Object params) {
        StringTracker.track("showLoginView=" + params, "showLoginView");
        // This goes through EventDispatcher rather than the listener, so it works even with no
        // listener set.
        EventDispatcher.post("refreshDalviVoToken","");
    }

    /**
     * 选择图片
     */
    @JavascriptInterface
    public void selectReportPhotos(Object params) {
        StringTracker.track("selectReportPhotos=" + params, "selectReportPhotos");
        if (null != listener) {
            listener.onCall("selectReportPhotos", params);
        }
    }

    /**
     * 显示支付结果弹窗
     */
    @JavascriptInterface
    public void showPayResult(Object params) {
        StringTracker.track("showPayResult=" + params, "showPayResult");
        if (null != listener) {
            listener.onCall("showPayResult", params);
        }
    }


    /**
     * 跳转到在线客服
     */
    @JavascriptInterface
    public void openOnlineService(Object params) {
        ChatManager.ChatSetup.openChat(context);
    }


    /**
     * 获取当前城市code，为空时依次回退到其他来源
     */
    @JavascriptInterface
    public String getCityCode(Object params) {
        String cityCode = AppPreferences.INSTANCE.getCityCode();

        // If the saved city code is empty, the location-derived code is returned instead, which
        // may itself be empty.
        if (cityCode.isEmpty()) {
            cityCode = AppPreferences.INSTANCE.getAMapLocCityCode();
        }
        return cityCode;
    }

    /**
     * 拨打电话
     *
     * @param params 电话号码
     */
    @JavascriptInterface
    public void callPhone(Object params) {
        //注意 电话号码必须是符合规范的
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            // params is stringified, e.g. 10086 gives "tel:10086". ACTION_DIAL only opens the
            // dialer with the number filled in and does not place the call.
            Uri data = Uri.parse("tel:" + params);
            intent.setData(data);
            context.startActivity(intent);
        } catch (Exception e) {
            // Failures, such as having no app to handle the intent, are printed and swallowed, so
            // nothing reaches the page.
            e.printStackTrace();
        }
    }

    /**
     * 蓝牙连接扫描
     */
    @JavascriptInterface
    public void connectBle(Object params) {
        StringTracker.track("connectBle=" + params, "connectBle");
        // A null params posts no event.
        if (params !=null)
            EventDispatcher.post("repairConnectBle",params.toString());

    }


    /**
     * 手持视频信息上报
     */
    @JavascriptInterface
    public void captureRepairVideo(Object params) {
        if (params != null){
            EventDispatcher.post("repairVideoInfo",params.toString());
        }

    }

    /**
     * 重新上传
     */
    @JavascriptInterface
    public void retryUploadRepairVideo(Object params) {
        EventDispatcher.post("retryUploadRepairVideo","");

    }

    /**
     * 弹出导航弹窗，参数需为有效JSON
     */
    @JavascriptInterface
    public void showNaviDialog(Object params) {
        // The dialog event is posted only for params text that JsonUtils accepts as JSON.
        if (JsonUtils.isValidJson(params.toString())){
            EventDispatcher.post("showNaviDialog",params.toString());
        }

    }

    @JavascriptInterface
    public void tokenInvalid(Object params){
        // The stored token is cleared before the page closes.
        AppPreferences.INSTANCE.setToken("");
        ((Activity)context).finish();
    }
}
