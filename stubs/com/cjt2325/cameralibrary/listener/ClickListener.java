/*
 * Stand-in for the CJT camera library's button listener (com.cjt2325.cameralibrary, not served).
 */
package com.cjt2325.cameralibrary.listener;

public interface ClickListener {

    void onClick();
}
