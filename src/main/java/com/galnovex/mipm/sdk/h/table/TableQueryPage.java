/*
 * Page that shows the contents of one table from the database DatabaseManager currently holds.
 * onMessage takes the table name and starts a QueryTask. loadTable runs on the worker thread and
 * reads up to 400 rows as strings, and onPostExecute hands the result to showTable on the main
 * thread. showTable keeps the data, so a row click can build DetailRow pairs for that record and
 * send them to the host as "sqlite_data_detail".
 */
package com.galnovex.mipm.sdk.h.table;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.galnovex.mipm.sdk.thread.ThreadDispatcher;
import com.galnovex.mipm.sdk.ui.DetectHost;
import com.galnovex.mipm.sdk.ui.DetectOptions;
import com.galnovex.mipm.sdk.util.LocaleStrings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * SQLite 表数据查询页。
 *
 * <p>在后台线程读取表的前 400 行并以表格展示；点击数据行请求显示该记录的详情。
 */
public class TableQueryPage extends ResultPage {

    /**
     * Set by showTable before the adapter is created, so row clicks read the same data the grid
     * was built from.
     */
    private TableData tableData;
    private TableGridAdapter tableView;

    public TableQueryPage(Context context, DetectHost host, DetectOptions.DetectCallback callback) {
        super(context, host, callback);
    }

    private void showRowDetail(int pos) {
        // Pairs each column name with the clicked row's value; pos counts data rows only.
        ArrayList<DetailRow> data = new ArrayList<>();
        int maxColumn = tableData.getHeaderCount();
        for (int i = 0; i < maxColumn; i++) {
            String c_key = tableData.getHeader(i);
            String c_value = tableData.getRow(pos)[i];
            data.add(new DetailRow(c_key, c_value));
        }
        callHost("sqlite_data_detail", data);
    }

    private void showTable(TableData data) {
        this.tableData = data;
        tableView = new TableGridAdapter(this, this.tableData);

        tableView.setRowClickListener(new TableGridAdapter.OnRowClickListener() {
            @Override
            public void onRowClick(int pos) {
                showRowDetail(pos);
            }
        });

        int h = tableView.getRowHeight();
        addContentView(tableView.getHeaderView(), h);
        setAdapter(tableView);
    }

    private void queryTable(String tableName) {
        QueryTask qTask = new QueryTask();
        qTask.execute(tableName);
    }

    private TableData loadTable(String tableName) {
        SQLiteDatabase db = null;
        try {
            db = DatabaseManager.getInstance().getDatabase();
        } catch (final Exception e) {
            // This runs on the background thread, while showError touches dialogs and views.
            ThreadDispatcher.postToMain(new Runnable() {
                @Override
                public void run() {
                    showError(LocaleStrings.databaseOpenError,
                            e, true);
                }
            });
        }

        if (db == null) {
            // After an open error the task returns null, and onQueryResult then leaves the page as
            // showError set it.
            return null;
        }

        // 表名作为带引号的标识符拼接，内部双引号转义
        String sql = "SELECT * FROM \"" + String.valueOf(tableName).replace("\"", "\"\"")
                + "\" LIMIT 400 OFFSET 0";

        // At most the first 400 rows are returned.
        Cursor cursor = db.rawQuery(sql, null);
        List<String> headers = Arrays.asList(cursor.getColumnNames());
        List<String[]> rows = new ArrayList<>();

        if (cursor.getCount() > 0) {
            for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                String value;

                String[] row = new String[headers.size()];

                int columnCount = cursor.getColumnCount();
                for (int j = 0; j < columnCount; j++) {
                    int type = cursor.getType(j);
                    // Starts as the unknown placeholder, so a column whose getString throws still
                    // gets a value.
                    value = LocaleStrings.unknownPlaceholder;
                    if (type == Cursor.FIELD_TYPE_BLOB) {
                        // BLOB columns are shown as a placeholder and are not read as text.
                        value = LocaleStrings.blobPlaceholder;
                    } else {
                        try {
                            // SQL NULL is shown as the text "null".
                            value = type == Cursor.FIELD_TYPE_NULL ? "null" : cursor.getString(j);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    row[j] = value;
                }

                rows.add(row);
            }
        }

        cursor.close();

        return new TableData(headers, rows);
    }

    @Override public void onMessage(Object msg) {
        queryTable((String) msg);
    }

    private class QueryTask extends AsyncTask<String, Integer, TableData> {

        /**
         * Runs on the worker thread through doInBackground; params[0] is the table name.
         */
        protected TableData doQuery(String... params) {
            return loadTable(params[0]);
        }

        /**
         * Runs on the main thread through onPostExecute. A null result means the open failed, and
         * nothing is shown.
         */
        protected void onQueryResult(TableData result) {
            if (result != null) {
                showTable(result);
            }
        }

        @Override
        protected TableData doInBackground(String... strings) {
            return doQuery(strings);
        }

        @Override
        protected void onPostExecute(TableData tableData) {
            onQueryResult(tableData);
        }

    }
}
