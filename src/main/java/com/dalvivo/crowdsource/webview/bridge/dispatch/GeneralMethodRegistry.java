package com.dalvivo.crowdsource.webview.bridge.dispatch;

import com.dalvivo.crowdsource.webview.bridge.base.MethodRegistry;

/**
 * 通用方法
 */
public class GeneralMethodRegistry extends  MethodRegistry{

}
