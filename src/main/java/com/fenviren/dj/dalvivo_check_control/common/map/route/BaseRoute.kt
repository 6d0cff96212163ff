package com.fenviren.dj.dalvivo_check_control.common.map.route

import com.fenviren.dj.dalvivo_check_control.common.route.RoutePlanner

/** RoutePlanner under the name the car map screen uses. */
typealias BaseRoute = RoutePlanner
