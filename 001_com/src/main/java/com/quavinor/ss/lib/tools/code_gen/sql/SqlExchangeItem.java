/*
 * Holds a table, column and key triple, given directly or read from name=value pairs in a text,
 * and refuses to build when any of the three is missing.
 */
package com.quavinor.ss.lib.tools.code_gen.sql;

import com.quavinor.ss.lib.tools.ParamHelper;

import java.util.Map;
import java.util.regex.Pattern;

public class SqlExchangeItem
{

    public static Pattern infoPattern = Pattern.compile("(\\w+)=(\\w+)");
    public final String table;
    public final String column;
    public final String key;

    public SqlExchangeItem(String table, String column, String key)
    {
        this.table = table;
        this.column = column;
        this.key = key;
        checkNotNull();
    }

    public SqlExchangeItem(String msg)
    {
        // The pattern captures a word on each side of '='; the map must hold entries named table,
        // column and key, or checkNotNull throws.
        Map<String, String> map = ParamHelper.extractAllPattern(infoPattern, msg, 1, 2);
        table = map.get("table");
        column = map.get("column");
        key = map.get("key");
        checkNotNull();
    }

    private final void checkNotNull()
    {
        if (table == null || column == null || key == null)
        {
            throw new IllegalArgumentException("DynamicSqlParam未设置全部参数(table,column,key)");
        }
    }

}
