/*
 * Holds a query result. The header list gives the column names, and each row array is indexed by
 * the same column positions. The getters return the stored list and array objects directly.
 */
package com.galnovex.mipm.sdk.h.table;

import java.util.List;

/** SQLite 表数据（头部列名 + 行数据）。 */
class TableData {
    final List<String> headers;
    final List<String[]> rows;

    TableData(List<String> headers, List<String[]> rows) {
        this.headers = headers;
        this.rows = rows;
    }

    final int getRowCount() { return rows.size(); }
    final String getHeader(int col) { return headers.get(col); }
    final int getHeaderCount() { return headers.size(); }
    final String[] getRow(int position) { return rows.get(position); }
}
