package com.fenviren.dj.dalvivo_check_control.dsbridge

/** The DSBridge web view, under the package the car-task H5 screens import (layouts name the common class). */
typealias DWebView = com.dalvivo.common.dsbridge.DWebView

/** The name WorkH5Activity uses for addJavascriptObject. */
fun DWebView.addJsInterface(obj: Any, namespace: String?) = addJavascriptObject(obj, namespace)
