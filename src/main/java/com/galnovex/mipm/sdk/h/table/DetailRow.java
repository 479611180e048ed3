/*
 * Name/value pair that DetailAdapter shows as one two-column row.
 */
package com.galnovex.mipm.sdk.h.table;

/** 详情页数据行，key/value 分栏展示。 */
class DetailRow {
    final String key;
    final String value;

    DetailRow(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
