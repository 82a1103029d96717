/*
 * Stand-in for xUtils 2's Selector, written from the app's calls; the real library is not served by
 * any registry. Describes a query DbUtils.findAll runs: all rows of a bean's table, in an order.
 */
package com.lidroid.xutils.db.sqlite;

public class Selector {

    private final Class<?> entityType;
    private final StringBuilder orderBy = new StringBuilder();

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    /** Orders by the column, descending when desc is true; later calls add further keys. */
    public Selector orderBy(String columnName, boolean desc) {
        orderBy.append(orderBy.length() == 0 ? " ORDER BY " : ", ");
        orderBy.append('"').append(columnName.replace("\"", "\"\"")).append('"');
        orderBy.append(desc ? " DESC" : " ASC");
        return this;
    }

    /** For DbUtils: the bean class whose table is read. */
    public Class<?> getEntityType() {
        return entityType;
    }

    /** For DbUtils: the ORDER BY clause with its column names quoted, or "". */
    public String getOrderBy() {
        return orderBy.toString();
    }
}
