/*
 * Holds the columns of a picker as a list of rows, each row a list of item values, built from a
 * JSON array or a Java list. Both builders accept either one flat list, which becomes a single
 * row, or a list of lists, which gives one row each. The first element alone decides which shape
 * is assumed.
 */
package com.galnovex.mipm.sdk.picker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class PickerConfig {

    private String extra;
    private String footer;
    private String hint;
    /**
     * getRows hands out this list itself, so callers that change it change the config.
     */
    private List<List<Object>> rows = new ArrayList();
    private String title;
    private String unit;
    private String type;
    private String minDate;
    private String maxDate;
    private String granularity;
    private String labelKey;

    public static PickerConfig fromJsonArray(JSONArray arr) {
        PickerConfig cfg = new PickerConfig();
        // Null or empty input yields a config with no rows; ["a","b"] gives one row of two items,
        // and [["a"],["b","c"]] gives two rows.
        if (arr != null && arr.length() > 0) {
            if (arr.opt(0) instanceof JSONArray) {
                int size = arr.length();
                for (int i = 0; i < size; i++) {
                    cfg.addRow(toObjectList((JSONArray) arr.opt(i)));
                }
            } else {
                cfg.addRow(toObjectList(arr));
            }
        }
        return cfg;
    }

    public static PickerConfig fromList(List<Object> first) {
        PickerConfig cfg = new PickerConfig();
        if (first != null && first.size() > 0) {
            if (first.get(0) instanceof List) {
                int size = first.size();
                for (int i = 0; i < size; i++) {
                    cfg.addRow((List) first.get(i));
                }
            } else {
                cfg.addRow(first);
            }
        }
        return cfg;
    }

    /**
     * opt keeps each element as its JSON value (String, number, JSONObject.NULL and so on) rather
     * than converting it to text.
     */
    private static List<Object> toObjectList(JSONArray arr) {
        int size = arr.length();
        List<Object> list = new ArrayList(size);
        for (int i = 0; i < size; i++) {
            list.add(arr.opt(i));
        }
        return list;
    }

    public void addRow(List<Object> row) {
        this.rows.add(row);
    }

    /**
     * Needs at least one row; on an empty config, ArrayList.get(0) throws
     * IndexOutOfBoundsException.
     */
    public List<Object> getFirstRow() {
        return this.rows.get(0);
    }

    public String getExtra() {
        return this.extra;
    }

    public String getFooter() {
        return this.footer;
    }

    public String getHint() {
        return this.hint;
    }

    public List<List<Object>> getRows() {
        return this.rows;
    }

    public int getRowCount() {
        return this.rows.size();
    }

    public String getTitle() {
        return this.title;
    }

    public String getUnit() {
        return this.unit;
    }

    public String getType() {
        return this.type;
    }

    public String getMinDate() {
        return this.minDate;
    }

    public String getMaxDate() {
        return this.maxDate;
    }

    public String getGranularity() {
        return this.granularity;
    }

    public String getLabelKey() {
        return this.labelKey;
    }
}
