/*
 * Single-method callback that receives a result of type T, which may be null.
 */
package com.galnovex.yzone.callback

interface ICallback<T> {
       fun onResult(data: T?)
}
