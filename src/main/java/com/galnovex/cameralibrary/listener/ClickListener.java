/*
 * Callback with no arguments that an owner calls to report a click.
 */
package com.galnovex.cameralibrary.listener;

public interface ClickListener {

    void onClick();
}
