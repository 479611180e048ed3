/*
 * Builds SELECT statements as plain strings for the mipmlogs table, newest first by created. The
 * public entry points fill in defaults and fall through to buildSelectDistinct, which checks
 * HAVING and LIMIT and appends only the non-empty clauses; selectBetween and the LIKE search
 * assemble their SQL directly and skip those checks. Pages are 1-based, so page p of size s
 * becomes LIMIT s OFFSET (p-1)*s. String values are placed into the SQL text with single quotes
 * doubled, not passed as bound arguments.
 */
package com.galnovex.mipm.sdk.db;

import android.text.TextUtils;

import java.util.regex.Pattern;

final class SqlQueryBuilder {
    /**
     * Accepts a LIMIT of one count or of two comma-separated counts, with spaces around either; a
     * sign, as in "-5", makes the match fail.
     */
    private final static Pattern limitPattern = Pattern.compile("\\s*\\d+\\s*(,\\s*" +
        "\\d+\\s*)?");
    static final String selectPage(int pageIndex, int pageSize) {
        // A page index of 0 or below returns every row; otherwise page 3 with size 20 gives LIMIT
        // 20 OFFSET 40.
        if (pageIndex > 0) {
            return selectWhereLimitOffset("mipmlogs", null, "created DESC",
                String.valueOf(pageSize), String.valueOf((pageIndex - 1) * pageSize));
        }
        else {
            return selectWhere("mipmlogs", null, "created DESC");
        }
    }
    static final String selectBetween(long begin, long end) {
        // BETWEEN includes both ends, and no limit is applied.
        return "SELECT * FROM mipmlogs WHERE created BETWEEN " + String.valueOf(begin) +
            " AND " + String.valueOf(end) + " ORDER BY created DESC";
    }
    static final String selectByLevel(String level, int pageIndex, int pageSize) {
        return selectByField("level", level, pageIndex, pageSize);
    }
    /**
     * Unlike selectPage, every index is paged here, so callers pass 1-based indexes; a null value
     * becomes the text 'null' through String.valueOf.
     */
    private static String selectByField(String fieldName, String v, int pageIndex,
            int pageSize) {
        // 单引号转义，避免值破坏 SQL 语句
        return selectWhereLimitOffset("mipmlogs", fieldName + "='" +
            String.valueOf(v).replace("'", "''") + "'",
            "created DESC", String.valueOf(pageSize), String.valueOf((pageIndex - 1) *
            pageSize));
    }
    public static String selectWhere(String table, String whereClause, String
            sortOrder) {
        return selectWhereLimit(table, whereClause, sortOrder, null);
    }
    public static String selectWhereLimit(String table, String whereClause, String
            sortOrder, String limit) {
        return selectWhereLimitOffset(table, whereClause, sortOrder, limit, null);
    }
    public static String selectWhereLimitOffset(String table, String whereClause,
            String sortOrder, String limit, String offset) {
        return buildSelect(table, null, whereClause, null, null, sortOrder, limit,
            offset);
    }
    public static String buildSelect(String table, String[] columns, String where,
            String groupBy, String having, String orderBy, String limit, String offset) {
        return buildSelectDistinct(false, table, columns, where, groupBy, having,
            orderBy, limit, offset);
    }
    public static String buildSelectDistinct(boolean distinct, String table, String[]
            columns, String where, String groupBy, String having, String orderBy, String
            limit, String offset) {
        // HAVING needs a GROUP BY to act on, so a having clause without one is refused before any
        // text is built.
        if (TextUtils.isEmpty(groupBy) && !TextUtils.isEmpty(having)) {
            throw new IllegalArgumentException("HAVING clauses are only permitted when " +
                "using a groupBy clause");
        }
        // Only the limit is validated; an empty or null limit simply leaves the LIMIT clause out.
        if (!TextUtils.isEmpty(limit) && !limitPattern.matcher(limit).matches()) {
            throw new IllegalArgumentException("invalid LIMIT clauses:" + limit);
        }
        StringBuilder query = new StringBuilder(120);
        query.append("SELECT ");
        if (distinct) {
            query.append("DISTINCT ");
        }
        // A null or empty column array selects all columns.
        if (columns != null && columns.length != 0) {
            appendColumns(query, columns);
        }
        else {
            query.append("* ");
        }
        query.append("FROM ");
        query.append(table);
        // Clauses are appended in SQL grammar order; for example, selectPage(2, 10) ends up as
        // SELECT * FROM mipmlogs ORDER BY created DESC LIMIT 10 OFFSET 10.
        appendClause(query, " WHERE ", where);
        appendClause(query, " GROUP BY ", groupBy);
        appendClause(query, " HAVING ", having);
        appendClause(query, " ORDER BY ", orderBy);
        appendClause(query, " LIMIT ", limit);
        appendClause(query, " OFFSET ", offset);
        return query.toString();
    }
    private static void appendClause(StringBuilder s, String name, String clause) {
        if (!TextUtils.isEmpty(clause)) {
            s.append(name);
            s.append(clause);
        }
    }
    /**
     * Null entries are skipped, and the trailing space separates the list from FROM.
     */
    private static void appendColumns(StringBuilder s, String[] columns) {
        int n = columns.length;
        for (int i = 0; i < n; i++) {
            String column = columns[i];
            if (column != null) {
                if (i > 0) {
                    s.append(", ");
                }
                s.append(column);
            }
        }
        s.append(' ');
    }
    static final String searchContent(String keyword, int pageIndex, int pageSize) {
        return buildLikeQuery("content", keyword, pageIndex, pageSize);
    }
    /**
     * Only single quotes are escaped, so % and _ inside the keyword still act as LIKE wildcards;
     * the limit and offset bypass the LIMIT pattern check.
     */
    private static String buildLikeQuery(String columns, String keyword, int
            pageIndex, int pageSize) {
        // 单引号转义，避免关键字破坏 SQL 语句
        return "SELECT * FROM mipmlogs WHERE " + columns + " LIKE '%" +
            String.valueOf(keyword).replace("'", "''") +
            "%' ORDER BY created DESC LIMIT " + String.valueOf(pageSize) + " OFFSET " +
            String.valueOf((pageIndex - 1) * pageSize);
    }
    /**
     * whereClause goes in as raw SQL text, so any values in it must already be quoted and escaped
     * by the caller.
     */
    static final String selectPageWhere(String whereClause, int pageIndex, int pageSize) {
        return selectWhereLimitOffset("mipmlogs", whereClause, "created DESC",
            String.valueOf(pageSize), String.valueOf((pageIndex - 1) * pageSize));
    }
}
