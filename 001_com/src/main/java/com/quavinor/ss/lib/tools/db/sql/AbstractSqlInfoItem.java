/*
 * Builds jsqlparser trees for one SQL statement from a main table and a set of join tables, each
 * held as a TableInfo built with this item's dbName. Callers set the main table first with one of
 * the setUp/setSl/setIn/setMainTable methods, then add joins. A join's conditions can only point
 * at the main table or at joins already added. Subclasses produce the Statement and SQL text. The
 * static helpers turn ItemDef entries into columns, function calls or named parameters, and fold a
 * table's conditions and join conditions into a WHERE clause joined by AND.
 */
package com.quavinor.ss.lib.tools.db.sql;

import com.quavinor.ss.lib.tools.CollectionBuilder;
import com.quavinor.ss.lib.tools.StringHelper;
import com.quavinor.ss.lib.tools.structure.LRUCache;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.Function;
import net.sf.jsqlparser.expression.JdbcNamedParameter;
import net.sf.jsqlparser.expression.operators.conditional.AndExpression;
import net.sf.jsqlparser.expression.operators.relational.ExpressionList;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.HasWhereClause;
import net.sf.jsqlparser.statement.Statement;

/**
 * 某sql语句的基类
 */
public abstract class AbstractSqlInfoItem {
	// 某sql语句对应的db名
	String dbName;
	// 某sql语句的名字
    String name;
    /**
     * The SQL text this item was built from; null when the dbName-only constructor is used, and
     * passed on unchanged by the copy constructor.
     */
    final String originSql;
    // 某sql语句的主table
    TableInfo mainTable;
    // jointable列表
    Map<String, TableInfo> joinTables = Collections.EMPTY_MAP;

    /**
     * Static, so one cache of String to String entries is shared by every instance and every
     * subclass.
     */
    static LRUCache<String, String> cachedSqls = new LRUCache<String, String>(1000);

    protected AbstractSqlInfoItem(String dbName) {
        this.dbName = dbName;
        this.originSql = null;
    }

    /**
     * Copies the database name and source SQL, wraps the main table and every join in new
     * TableInfo objects built from the source ones, and puts the joins in a fresh map so later
     * joins added to the copy leave the source's map untouched; name is not copied.
     */
    protected AbstractSqlInfoItem(AbstractSqlInfoItem item) {
        this(item.dbName, item.originSql);
        this.mainTable = new TableInfo(item.mainTable);
        this.joinTables = CollectionBuilder.newLinkedHashMap();
        Set<Map.Entry<String, TableInfo>> entrySet = item.joinTables.entrySet();
        for (Map.Entry<String, TableInfo> entry : entrySet) {
            joinTables.put(entry.getKey(), new TableInfo(entry.getValue()));
        }
    }

    public AbstractSqlInfoItem(String dbName, String originSql) {
        this.dbName = dbName;
        this.originSql = originSql;
    }
    
    /**
     * 生成Statement
     * @return
     */
    public abstract Statement getStatement();
    
    /**
     * 生成sql语句
     * @return
     */
    public abstract String buildSql();

    /**
     * 根据ItemDef，生成slcolumn
     * @param itemDef
     * @param tb
     * @return
     */
    protected static Expression buildSlColumnFromItemDef(ItemDef itemDef, Table tb) {
        // Plain fields become a column of tb named params[0], or named alias when params is null;
        // function items become a call whose arguments are columns of tb. E.g. count with {"*"}
        // gives count(*), max with {"age"} gives max over tb's age column, and a function with no
        // params gives a call without arguments.
        Expression column = null;
        if (!itemDef.funcCall) {
            column = new Column(tb, itemDef.params == null ? itemDef.alias :  itemDef.params[0]);
        } else {
            int n = (itemDef.params == null) ? 0 : itemDef.params.length;
            Function f = new Function();
            f.setName(itemDef.funcName);
            // Only a lone "*" means all columns; a "*" among several params is turned into a
            // column like any other name.
            if ((n == 1) && itemDef.params[0].equals("*")) {
                f.setAllColumns(true);
            } else if (n >= 1) {
                ExpressionList list = getFieldsExpressionFromStringArray(tb, itemDef.params);
                f.setParameters(list);
            }
            column = f;
        }
        return column;
    }

    /**
     * 创建Column
     * @param itemDef
     * @param tb
     * @return
     */
    protected static Column buildColumnFromItemDef(ItemDef itemDef, Table tb) {
        // Unlike buildSlColumnFromItemDef, a function item is not rebuilt as a call here: the
        // result is always a Column, and for functions it is named by the alias.
        Column column = null;
        if (!itemDef.funcCall) {
            column = new Column(tb, itemDef.params == null ? itemDef.alias :  itemDef.params[0]);
        } else {
            column = new Column(tb, itemDef.alias);
        }
        return column;
    }

    /**
     * 将str[]转化为column list
     * @param rs
     * @return
     */
    static ExpressionList getFieldsExpressionFromStringArray(Table tb, String[] rs) {
        // Each name becomes a Column of tb, in array order; an empty array gives an empty list,
        // and a null array throws when the loop starts.
        List<Expression> lps = CollectionBuilder.newArrayList();
        for (String r : rs) {
            lps.add(new Column(tb, r));
        }
        return new ExpressionList(lps);
    }

    /**
     * 将item def转化为expression
     * @param itemDef
     * @param tb
     * @return
     */
    protected static Expression buildExpressionFromItemDef(ItemDef itemDef, Table tb) {
        Expression column = null;
        // For plain fields the result is a named parameter called params[0], so params must hold
        // at least one entry; function items are built exactly as in buildSlColumnFromItemDef.
        int n = (itemDef.params == null) ? 0 : itemDef.params.length;
        if (!itemDef.funcCall) {
            column = new JdbcNamedParameter(itemDef.params[0]);
        } else {
            Function f = new Function();
            f.setName(itemDef.funcName);
            if ((n == 1) && itemDef.params[0].equals("*")) {
                f.setAllColumns(true);
            } else if (n >= 1) {
                ExpressionList list = getFieldsExpressionFromStringArray(tb, itemDef.params);
                f.setParameters(list);
            }
            column = f;
        }
        return column;
    }

    /**
     * 构建join条件
     * @param tb
     * @param body
     */
    static void buildJoinCondition(final TableInfo tb, final HasWhereClause body) {
        // Each join condition maps a field of tb to either a column of another table (tableField
        // true) or a named parameter, and becomes an equality built by OperationType.eq. E.g.
        // entry uid -> JoinInfo(main table, id) on a body whose where is w gives w AND (tb's uid
        // equals the main table's id).
        if (tb.joinCondition != null) {
            CollectionBuilder.travelMap(tb.joinCondition, new CollectionBuilder.Traveler<String, JoinInfo>() {
                @Override
                public boolean travel(String s, JoinInfo info, int count) {
                    Expression current = body.getWhere();
                    Expression right = info.tableField ? new Column(info.table, info.value) : new JdbcNamedParameter(info.value);
                    Expression jexpr = OperationType.eq.getExpression(new Column(tb.table, s), right);
                    // The first expression becomes the WHERE itself; each later one wraps what is
                    // there, so a then b gives (w AND a) AND b.
                    if (current == null) {
                    	current = jexpr;
                    } else {
                    	current = new AndExpression(current, jexpr);
                    }
                    body.setWhere(current);
                    return true;
                }
            });
        }
    }
    
    /**
     * 设置primary table
     * @param tableName
     * @param tableField
     * @param whereCondition
     */
    public void setUpMainTableItem(String tableName, String[] tableField,
            String[] whereCondition) {
        // Every main-table setter builds a new TableInfo and replaces mainTable, dropping fields
        // and conditions from an earlier call; joins already added keep the Table object taken
        // from the old main table.
        TableInfo tb = new TableInfo(
                new TableInfo.TableInfoBuilder(dbName).setTbName(tableName)
                        .setFields(tableField).setCondition(whereCondition));
        this.mainTable = tb;
    }

    /**
     * 
     * @param tableName
     * @param tableField
     * @param whereCondition
     */
    public void setUpMainTableItem(String tableName,
            Map<String, String> tableField, String[] whereCondition) {
        TableInfo tb = new TableInfo(
                new TableInfo.TableInfoBuilder(dbName).setTbName(tableName)
                        .setcFields(tableField).setCondition(whereCondition));
        this.mainTable = tb;
    }

    /**
     * 
     * @param tableName
     * @param tableField
     * @param whereCondition
     */
    public void setUpMainTableItem(String tableName,
            Map<String, String> tableField, Map<String, OperationType> whereCondition) {
        TableInfo tb = new TableInfo(
                new TableInfo.TableInfoBuilder(dbName).setTbName(tableName)
                        .setcFields(tableField).setcCondition(whereCondition));
        this.mainTable = tb;
    }
    
    /**
     * 
     * @param tableName
     */
    public void setMainTable(String tableName) {
        TableInfo tb = new TableInfo(
                new TableInfo.TableInfoBuilder(dbName).setTbName(tableName));
        this.mainTable = tb;
    }
    
    /**
     * 
     * @param tb
     */
    public void setMainTable(Table tb) {
        // Wraps an existing jsqlparser Table instead of going through the builder, so dbName is
        // not applied here.
        TableInfo info = new TableInfo(tb);
        this.mainTable = info;
    }

    /**
     * 
     * @param tableName
     * @param tableField
     */
    public void setInMainTableItem(String tableName,
            Map<String, String> tableField) {
        TableInfo tb = new TableInfo(
                new TableInfo.TableInfoBuilder(dbName).setTbName(tableName)
                        .setcFields(tableField));
        this.mainTable = tb;
    }

    /**
     * 
     * @param tableName
     * @param tableField
     * @param whereCondition
     */
    public void setSlMainTableItem(String tableName, String[] tableField,
            Map<String, OperationType> whereCondition, String prefix) {
        TableInfo tb = new TableInfo(
                new TableInfo.TableInfoBuilder(dbName).setTbName(tableName)
                        .setFields(tableField).setcCondition(whereCondition)
                        .setFieldPrefix(prefix));
        if (prefix != null) {
            tb.setFieldPrefix(prefix);
        }
        this.mainTable = tb;
    }

    /**
     * 
     * @param tableName
     * @param tableField
     * @param whereCondition
     */
    public void setSlMainTableItem(String tableName, String[] tableField,
            String[] whereCondition, String prefix) {
        TableInfo tb = new TableInfo(
                new TableInfo.TableInfoBuilder(dbName).setTbName(tableName)
                        .setFields(tableField).setCondition(whereCondition)
                        .setFieldPrefix(prefix));
        if (prefix != null) {
            tb.setFieldPrefix(prefix);
        }
        this.mainTable = tb;
    }

    /**
     * 
     * @param tableName
     * @param tableField
     * @param joinFields
     * @param whereCondition
     * @param prefix
     * @param innerJoin
     */
    public void addJoinTableItem(String tableName, String[] tableField,
            String[][] joinFields, Map<String, OperationType> whereCondition,
            String prefix, boolean innerJoin) {
        // joinTables starts out as the immutable empty map, so it has to be swapped for a mutable
        // map before the first put; joins keep the order they were added in.
        if (!(joinTables instanceof HashMap)) {
            joinTables = CollectionBuilder.newLinkedHashMap();
        }
        // Key under which the join is stored and the alias given to its table, built from prefix,
        // "_" and tableName, e.g. prefix u with table user gives u_user. Later joinFields rows
        // name this join by the same key.
        String key = StringHelper.concat(prefix, "_", tableName);
        Map<String, JoinInfo> joinCondition = CollectionBuilder.newLinkedHashMap();
        // Each row is {field of the new table, key of an earlier join or null for the main table,
        // field of that table}. A row whose length is not three, or that names a table not yet
        // added, is skipped without error.
        if (joinFields != null && joinFields.length > 0) {
            for (String[] ss : joinFields) {
                if (ss.length == 3) {
                    TableInfo tbj = getTableInfo(ss[1]);
                    if (tbj != null) {
                        JoinInfo ji = new JoinInfo(tbj.table, ss[2]);
                        // Keyed by this table's field, so two rows for the same field keep only
                        // the later one.
                        joinCondition.put(ss[0], ji);
                    }
                }
            }
        }
        TableInfo joined = new TableInfo(new TableInfo.TableInfoBuilder(dbName)
                .setTbName(tableName).setJoinCondition(joinCondition)
                .setcCondition(whereCondition).setFields(tableField));
        joined.setFieldPrefix(prefix);
        joined.setTableAlias(key);
        // Only the outer case sets a join type here; an inner join keeps whatever type TableInfo
        // starts with.
        if (!innerJoin) {
            joined.setJoinType(JoinType.left);
        }
        // A second join with the same prefix and table name replaces the earlier one under that
        // key.
        joinTables.put(key, joined);
    }

    /**
     * 
     * @param tableName
     * @param tableField
     * @param joinFields
     * @param whereCondition
     * @param prefix
     * @param innerJoin
     */
    public void addJoinTableItem(String tableName, String[] tableField,
            String[][] joinFields, String[] whereCondition, String prefix,
            boolean innerJoin) {
        // Same steps as the other addJoinTableItem, except that the WHERE conditions arrive as a
        // name array and go to setCondition.
        if (!(joinTables instanceof HashMap)) {
            joinTables = CollectionBuilder.newLinkedHashMap();
        }
        String key = StringHelper.concat(prefix, "_", tableName);
        Map<String, JoinInfo> joinCondition = CollectionBuilder.newLinkedHashMap();
        if (joinFields != null && joinFields.length > 0) {
            for (String[] ss : joinFields) {
                if (ss.length == 3) {
                    TableInfo tbj = getTableInfo(ss[1]);
                    if (tbj != null) {
                        JoinInfo ji = new JoinInfo(tbj.table, ss[2]);
                        joinCondition.put(ss[0], ji);
                    }
                }
            }
        }
        TableInfo joined = new TableInfo(
                new TableInfo.TableInfoBuilder(dbName).setTbName(tableName)
                        .setJoinCondition(joinCondition)
                        .setCondition(whereCondition).setFields(tableField));
        joined.setFieldPrefix(prefix);
        joined.setTableAlias(key);
        if (!innerJoin) {
            joined.setJoinType(JoinType.left);
        }
        joinTables.put(key, joined);
    }

    /**
     * null selects the main table; any other string is looked up among join keys
     * (prefix_tableName), giving null when no join has that key.
     */
    protected TableInfo getTableInfo(String s) {
        if (s == null) {
            return mainTable;
        }
        return joinTables.get(s);
    }

    /**
     * 创建条件
     * @param item
     * @param body
     */
    protected static void buildCondition(final TableInfo item, final HasWhereClause body) {
        // Each condition builds an expression from its OperationType, field name and item.table,
        // and is ANDed onto the existing WHERE, so conditions a and b on a body with where w give
        // (w AND a) AND b. A null condition map leaves the WHERE unchanged.
        if (item.condition != null) {
            CollectionBuilder.travelMap(item.condition, new CollectionBuilder.Traveler<String, OperationType>() {
                @Override
                public boolean travel(String s, OperationType operationType, int count) {
                    Expression current = body.getWhere();
                    Expression jexpr = operationType.getExpression(s, item.table);
                    if (current == null) {
                    	current = jexpr;
                    } else {
                    	current = new AndExpression(current, jexpr);
                    }
                    body.setWhere(current);
                    return true;
                }
            });
        }
    }

}
