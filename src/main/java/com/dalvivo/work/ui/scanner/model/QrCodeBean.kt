package com.dalvivo.work.ui.scanner.model

//二维码数据返回实体
data class QrCodeBean(
    val abConnector: Boolean,
    val connectorId: String,
    val cooperationOperatorId: String,
    val qrCodeContent: String
)
