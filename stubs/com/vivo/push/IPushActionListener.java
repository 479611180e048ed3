/*
 * Stand-in for the vivo push SDK (com.vivo.push, not served): told the state of a turn on or off
 * (0 for success).
 */
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
