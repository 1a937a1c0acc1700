package com.ixrarel.mobile.apiframework.model.report

/**
 * 一键上报请求模型
 */

data class ReportArriveParm(val  reportID:Int,//一键上报标志
                            val reportBody:ReportArriveBody)
