/*
 * Reports the result of initialization: onSuccess, or onFail with a string code.
 */
package com.sunmi.scanner.connector

interface InitStatusCallback {
    fun onSuccess()
    fun onFail(failCode: String)
}
