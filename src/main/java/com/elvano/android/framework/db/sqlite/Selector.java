package com.elvano.android.framework.db.sqlite;

/**
 * A query on an entity's table: conditions, order and limit.
 */
public class Selector {
    private final Class<?> entityType;
    private WhereBuilder where;
    private String orderBy;
    private int limit;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(String column, String op, Object value) {
        where = WhereBuilder.b(column, op, value);
        return this;
    }

    public Selector or(String column, String op, Object value) {
        where = where == null ? WhereBuilder.b(column, op, value) : where.or(column, op, value);
        return this;
    }

    /**
     * Orders by the column, descending when desc is true.
     */
    public Selector orderBy(String column, boolean desc) {
        orderBy = '"' + column + '"' + (desc ? " DESC" : " ASC");
        return this;
    }

    public Selector limit(int limit) {
        this.limit = limit;
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    public WhereBuilder getWhere() {
        return where;
    }

    /**
     * What follows the table name in a SELECT: the WHERE, ORDER BY and LIMIT parts.
     */
    public String toSqlTail() {
        StringBuilder sql = new StringBuilder();
        if (where != null) {
            sql.append(" WHERE ").append(where.toSql());
        }
        if (orderBy != null) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        if (limit > 0) {
            sql.append(" LIMIT ").append(limit);
        }
        return sql.toString();
    }
}
