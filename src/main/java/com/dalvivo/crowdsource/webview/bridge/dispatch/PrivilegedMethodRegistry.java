package com.dalvivo.crowdsource.webview.bridge.dispatch;

import com.dalvivo.crowdsource.webview.bridge.base.MethodRegistry;

/**
 * 权限方法：与通用方法区分，表示需要更高权限才能调用的方法
 */
public class PrivilegedMethodRegistry extends MethodRegistry{
}
