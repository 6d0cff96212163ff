/*
 * Makes WorkStatusPopWindow another name for WorkStatusPopup, so either name means the same class.
 */
package com.dalvivo.work.widget.pop

typealias WorkStatusPopWindow = com.dalvivo.work.widget.status.WorkStatusPopup
