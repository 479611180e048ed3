/*
 * Base type for asynchronous query consumers. It carries the settings that QueryAction reads:
 * direct chooses the thread that runs onResult, descending is passed to the query, and position
 * receives the log count. setDescending must be called before the query is queued to take effect.
 * position is set by QueryAction before onResult runs, so it is already valid inside the callback.
 */
package com.galnovex.mipm.sdk.db;

/**
 * 数据库查询回调。
 *
 * <p>传入 {@link QueryCallback} 后，{@link LogDatabase} 相关查询方法将以异步模式执行，
 * 方法本身返回 {@code null}，结果通过 {@link #onResult(LogQueryResult)} 回调分发。
 * 若构造时 direct=true，回调在执行查询的日志线程中直接执行，否则 post 到主线程执行。</p>
 *
 * <p>子类必须实现 {@link #onResult(LogQueryResult)}。</p>
 */
public abstract class QueryCallback {

    /**
     * direct is fixed at construction. descending defaults to false and position to 0 until the
     * query runs.
     */
    private boolean direct;
    private boolean descending;
    private int position;

    /**
     * 构造方法，指定回调执行目标。
     *
     * @param direct true 表示回调直接在执行查询的日志线程中执行；false 表示通过 {@link com.galnovex.mipm.sdk.thread.ThreadDispatcher#postToMain(Runnable)} post 到主线程执行
     */
    public QueryCallback(boolean direct) {
        this.direct = direct;
    }

    /**
     * QueryAction calls this with LogAdapter.getLogCount() just before onResult.
     */
    public final void setPosition(int position) {
        this.position = position;
    }

    /**
     * 设置是否降序查询。
     *
     * @param descending true 表示降序，false 表示升序
     */
    public final void setDescending(boolean descending) {
        this.descending = descending;
    }

    /**
     * 查看回调是否将在执行查询的日志线程中直接执行。
     *
     * @return true 表示直接在日志线程执行回调，false 表示会 post 到主线程执行
     */
    public final boolean isDirect() {
        return direct;
    }

    /**
     * 查看查询是否将以降序执行。
     *
     * @return true 表示降序，false 表示升序
     */
    public final boolean isDescending() {
        return descending;
    }

    /**
     * 查询执行时由 LogAdapter#getLogCount() 得到的数值。
     *
     * @return 该数值
     */
    public final int getPosition() {
        return position;
    }

    /**
     * 此方法必须被子类重写，用于处理异步查询的结果。
     *
     * @param resultSet 包含查询结果的 {@link LogQueryResult}
     */
    public abstract void onResult(LogQueryResult resultSet);
}
