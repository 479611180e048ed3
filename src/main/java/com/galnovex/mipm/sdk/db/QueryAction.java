/*
 * Runs one SQL query on the log thread and delivers the result to a QueryCallback. The constructor
 * captures the SQL, the callback and the current LogAdapter. enqueue submits the action to the
 * adapter's queue, whose run invokes execute. execute reads the descending flag and the log count,
 * runs the query through the adapter and stores the count in the callback's position. It then
 * calls onResult, either at once or through the main thread.
 */
package com.galnovex.mipm.sdk.db;

import com.galnovex.mipm.sdk.LogAdapter;
import com.galnovex.mipm.sdk.LogCat;
import com.galnovex.mipm.sdk.thread.Action;
import com.galnovex.mipm.sdk.thread.ThreadDispatcher;

/**
 * 内部使用的查询 + 回调类
 *
 */
final class QueryAction extends Action {

    private final QueryCallback callback;
    private final String queryText;
    private final LogAdapter adapter;

    QueryAction(String queryText, QueryCallback callback) {
        this.queryText = queryText;
        this.callback = callback;
        // The adapter is captured at construction, so enqueue and execute use the same one.
        this.adapter = LogCat.getAdapter();
    }

    @Override
    public void execute() {
        QueryCallback cb = callback;
        boolean desc = cb.isDescending();
        // The count is read before the query runs and is passed to the callback through
        // setPosition.
        int count = adapter.getLogCount();
        final LogQueryResult resultSet;
        String sql = this.queryText;
        if (sql != null) {
            resultSet = adapter.queryLogs(sql, desc);
        } else {
            // A null SQL string gives the shared empty result instead of a query.
            resultSet = LogQueryResult.empty();
        }

        cb.setPosition(count);
        if (cb.isDirect()) {
            cb.onResult(resultSet);
        } else {
            // The result is copied into a final local so the main-thread Runnable can capture it.
            final LogQueryResult cd = resultSet;
            ThreadDispatcher.postToMain(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(cd);
                }
            });
        }
    }

    final void enqueue() {
        LogAdapter adapter = this.adapter;
        adapter.getQueue().submit(this);
    }

    @Override
    public String toString() {
        return "QueryAction[" + id + "]";
    }
}
