/*
 * Receives a column, the label of its chosen item and that item's index.
 */
package com.galnovex.mipm.sdk.picker;

public interface OnColumnChangedListener {
    void onColumnChanged(WheelColumn wheelColumn, String item, int index);
}
