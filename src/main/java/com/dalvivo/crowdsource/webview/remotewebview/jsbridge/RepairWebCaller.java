/*
 * Calls named JavaScript handlers on a BaseWebView to push repair data to the page: video info,
 * video upload result and Bluetooth connection result. Each method returns early with a log if the
 * view is null, otherwise logs its arguments and calls callHandler. The page's return value is
 * only logged.
 */
package com.dalvivo.crowdsource.webview.remotewebview.jsbridge;

import android.util.Log;

import com.dalvivo.common.dsbridge.OnReturnValue;
import com.dalvivo.crowdsource.webview.remotewebview.BaseWebView;

public class RepairWebCaller {

    private BaseWebView webView;

    public RepairWebCaller(BaseWebView webView) {
        this.webView = webView;

    }

    /**
     * app 通知H5 获取手持视频信息
     *
     * @param carNo
     * @param imei
     */
    public void sendRepairVideoInfo(String carNo, String imei){
        if (webView == null){
            Log.e("setRepairVideoInfo","webView为空");
            return;
        }

        Log.e("setRepairVideoInfo",carNo+"//"+imei);
        // Arguments go as an ordered array, so the page handler receives (carNo, imei) in that
        // order.
        webView.callHandler("getRepairVideoInfo", new Object[]{carNo, imei}, new OnReturnValue<String>() {
            @Override
            public void onValue(String s) {
                Log.e("setRepairVideoInfo-返回值",s+"//");
            }
        });
    }

    /**
     * app 通知H5 视频上传结果
     *
     * @param failType   失败类型
     * @param videoUrl
     */
    public void sendRepairVideoUrl(String failType, String videoUrl){
        if (webView == null){
            Log.e("setRepairVideoUrl","webView为空");
            return;
        }

        Log.e("setRepairVideoUrl",failType+"//"+videoUrl);
        // The handler receives the fail type first and the video URL second.
        webView.callHandler("getRepairVideoUrl", new Object[]{failType, videoUrl}, new OnReturnValue<String>() {
            @Override
            public void onValue(String s) {
                Log.e("setRepairVideoUrl-返回值",s+"//");
            }
        });
    }

    /**
     * app 通知H5 蓝牙连接结果
     * @param isConntted
     */
    public void sendConnectBleResult(Boolean isConntted){
        if (webView == null){
            Log.e("setConnectBleResult","webView为空");
            return;
        }

        Log.e("setConnectBleResult",isConntted+"");
        // The Boolean travels as the single array element, and a null value is passed through
        // unchanged.
        webView.callHandler("getConnectBleResult", new Object[]{isConntted}, new OnReturnValue<String>() {
            @Override
            public void onValue(String s) {
                Log.e("getConnectBleResult-返回值",s+"//");
            }
        });
    }
}
