/*
 * Runnable that reports a column's current selected text and index to that column's own listener
 * when run.
 */
package com.galnovex.mipm.sdk.picker;

final class ColumnNotifier implements Runnable {
    final WheelColumn column;

    ColumnNotifier(WheelColumn column) {
        this.column = column;
    }

    @Override
    public final void run() {
        column.listener.onColumnChanged(column, column.getSelectedItem(), column.getSelectedIndex());
    }
}
