package com.galnovex.mipm.sdk.db;

import com.galnovex.mipm.sdk.entitys.LogEntity;

/**
 * 流式消费日志行的接口。
 *
 * <p>{@link LogQueryResult#streamTo(LogSink)} 在迭代游标时逐行回调本接口：
 * {@link #clear()} 在迭代开始前调用，{@link #write(LogEntity)} 写入一条实体，
 * {@link #trim(int)} 在迭代结束后告知实际写入条数。</p>
 *
 * <p>使用方约定：{@link #write(LogEntity)} 中拿到的实体在回调返回后会被 release 回收复用，
 * 若需要保留数据，应在回调内自行拷贝。</p>
 */
public interface LogSink {

    /**
     * 在开启新一轮迭代写入前调用。
     */
    void clear();

    /**
     * 写入一条日志实体，由游标逐行驱动。
     *
     * @param entity 当前行对应的实体，对象由实体池复用管理
     */
    void write(LogEntity entity);

    /**
     * 通知接收方实际写入的条数。
     *
     * @param count 本轮迭代期间写入的实体数量
     */
    void trim(int count);
}
