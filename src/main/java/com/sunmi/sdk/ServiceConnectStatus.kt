/*
 * Listener with one callback for a service connecting and one for it disconnecting.
 */
package com.sunmi.sdk

/**
 * BaseService抽象服务监听
 */
interface ServiceConnectStatus {

    //服务连接成功调用接口
    fun onServiceConnected()

    fun onServiceDisconnected()
}
