/*
 * Right-hand side of a join condition: a column named value of table when tableField is true,
 * otherwise value is used as a named parameter.
 */
package com.quavinor.ss.lib.tools.db.sql;

import net.sf.jsqlparser.schema.Table;

/**
 * JoinTable信息
 */
public class JoinInfo {
    boolean tableField;
    Table table;
    String value;

    public JoinInfo(String value) {
        this.tableField = false;
        this.value = value;
    }

    public JoinInfo(Table table, String value) {
        this.tableField = true;
        this.table = table;
        this.value = value;
    }

    /**
     * Builds a new Table from the source's schema, name and alias, so the copy does not share the
     * source's Table object.
     */
    public JoinInfo(JoinInfo info) {
        this.value = info.value;
        this.tableField = info.tableField;
        if (info.table != null) {
            this.table = new Table(info.table.getSchemaName(),info.table.getName());
            this.table.setAlias(info.table.getAlias());
        }
    }

}
