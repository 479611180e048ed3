/*
 * Page that lists the tables of an SQLite file. onMessage takes a path string or a FileItem,
 * reopens DatabaseManager on that file and queries sqlite_master on the calling thread. The names
 * go into a one-column TableData whose header shows the count. Clicking a row sends that table
 * name to the host under "sqlite_data_list".
 */
package com.galnovex.mipm.sdk.h.table;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galnovex.mipm.sdk.ui.DetectHost;
import com.galnovex.mipm.sdk.ui.DetectOptions;
import com.galnovex.mipm.sdk.h.filebrowser.FileItem;
import com.galnovex.mipm.sdk.util.LocaleStrings;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite 表名列表页。
 *
 * <p>{@link #onMessage(Object)} 接受数据库文件路径字符串，或 {@link FileItem} 对象；
 * 通过 {@link DatabaseManager} 打开后列出 sqlite_master 中所有类型为 table 的表，
 * 点击表名请求打开该表的数据页。
 */
public class TableListPage extends ResultPage {

    private TableGridAdapter tableView;

    public TableListPage(Context context, DetectHost host, DetectOptions.DetectCallback callback) {
        super(context, host, callback);
    }

    private void openTable(String tableName) {
        callHost("sqlite_data_list", tableName);
    }

    private void showTableList() {
        final List<String> tableNames = queryTableNames();
        // Null means the database could not be opened, and showError has already switched to the
        // message view.
        if (tableNames == null) return;

        int tableCount = tableNames.size();

        List<String> headers = new ArrayList<>();
        // The header text is the prefix followed by the count; for example, 3 tables give
        // "<prefix> ( 3 ) ".
        headers.add(LocaleStrings.tablesPrefix +
                " ( " + tableCount + " ) ");
        List<String[]> rows = new ArrayList<>();
        for (int i = 0; i < tableCount; i++) {
            rows.add(new String[] { tableNames.get(i) });
        }

        TableData tableData = new TableData(headers, rows);
        tableView = new TableGridAdapter(this, tableData);

        int rowHeight = Dimens.dp(36);
        // Must come before getHeaderView below, because rows are created with the row height
        // current at that moment.
        tableView.setRowHeight(rowHeight);
        tableView.setRowClickListener(new TableGridAdapter.OnRowClickListener() {
            @Override
            public void onRowClick(int pos) {
                // pos excludes the header row, and rows were built in the same order as
                // tableNames, so pos indexes the list directly.
                String tableName = tableNames.get(pos);
                openTable(tableName);
            }
        });

        int h = tableView.getRowHeight();
        // Pins a copy of the header over the list at the same height, so it stays visible while
        // the names scroll.
        addContentView(tableView.getHeaderView(), h);
        setAdapter(tableView);
    }

    private List<String> queryTableNames() {
        SQLiteDatabase db = null;
        try {
            // getDatabase opens the file lazily, so open errors surface here.
            db = DatabaseManager.getInstance().getDatabase();
        } catch (Exception e) {
            showError(LocaleStrings.databaseOpenError, e, true);
        }

        if (db == null) return null;

        List<String> tableNames = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE " +
                "type = 'table' ORDER BY name", null);
        // An empty result gives an empty list, which still shows the header with a count of 0.
        if (cursor.getCount() > 0) {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                tableNames.add(cursor.getString(0));
            }
        }
        cursor.close();

        return tableNames;
    }

    @Override public void onMessage(Object msg) {
        String name;
        if (msg instanceof String) {
            name = (String) msg;
        } else if (msg instanceof FileItem) {
            name = ((FileItem) msg).getFile().toString();
        } else {
            name = null;
        }
        // Messages of any other type are ignored.
        if (null == name) return;

        // Closes any database opened earlier before this file is used.
        DatabaseManager.open(getContext(), name);
        showTableList();
    }

    @Override public void onDestroy() {
        DatabaseManager.getInstance().close();
    }

}
