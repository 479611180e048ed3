/*
 * Generic single-method callback that hands one result of type T back to the caller.
 */
package com.dorrobex.mtlmaplib;

public interface ICallback<T> {

    void onResult(T t);
}
