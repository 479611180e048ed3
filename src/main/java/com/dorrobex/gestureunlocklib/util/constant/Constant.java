/*
 * Holds the shared preference key under which the gesture password is saved.
 */
package com.dorrobex.gestureunlocklib.util.constant;

public class Constant {
    /**
     * 手势密码保存key
     */
    public static final String GESTURE_PASSWORD = "GesturePassword";
}
