package com.quavinor.ss.lib.tools.db.sql;

import com.quavinor.ss.lib.tools.CollectionBuilder;
import com.quavinor.ss.lib.tools.L;
import com.quavinor.ss.lib.tools.StringHelper;
import com.quavinor.ss.lib.tools.code_gen.model.BaseModel;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.expression.Alias;
import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.JdbcNamedParameter;
import net.sf.jsqlparser.expression.Parenthesis;
import net.sf.jsqlparser.expression.operators.conditional.OrExpression;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.NoodExpression;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.select.FromItem;
import net.sf.jsqlparser.statement.select.Join;
import net.sf.jsqlparser.statement.select.Limit;
import net.sf.jsqlparser.statement.select.OrderByElement;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.statement.select.SelectBody;
import net.sf.jsqlparser.statement.select.SelectExpressionItem;

/**
 * Describes a SELECT over a main table and its joined tables, optionally seeded from parsed SQL.
 */
public class SqlSelectInfoItem extends AbstractSqlInfoItem {

	/**
	 * One shared Limit with offset and row count as the named parameters :start and :count, which
	 * the caller binds beside the where parameters.
	 */
	final static Limit limitPart = new Limit();
	static {
		limitPart.setOffset(new JdbcNamedParameter(BaseModel.START_PARAM_STR));
		limitPart.setRowCount(new JdbcNamedParameter(BaseModel.COUNT_PARAM_STR));
	}
	// column name -> 0 for ascending, 1 for descending
	Map<String, Integer> orders;
	boolean limit;
	Select select;

	public SqlSelectInfoItem(String dbName) {
		super(dbName);
		limit = true;
	}

	/**
	 * Copies the orders, the limit flag and the statement given to setStatement too.
	 */
	public SqlSelectInfoItem(SqlSelectInfoItem item) {
		super(item);
		if (item.orders != null) {
			orders = new LinkedHashMap<String, Integer>(item.orders);
		}
		limit = item.limit;
		select = item.select;
	}

	/**
	 * A null table is skipped, and so are null field entries.
	 */
	static void generateSqlSelectItems(TableInfo item, PlainSelect body) {
		if (item == null) {
			return;
		}
		Table tb = item.table;

		List<ItemDef> itemDefs = item.getSelectFields();
		for (ItemDef itemDef : itemDefs) {
			Expression column = null;
			if (itemDef != null) {
				column = buildSlColumnFromItemDef(itemDef, tb);
				SelectExpressionItem slex = new SelectExpressionItem(column);

				if (itemDef.alias != null) {
					slex.setAlias(new Alias(itemDef.alias, true));
				}
				body.addSelectItems(slex);
			}
		}
	}

	/**
	 * The column is qualified with the main table's alias, or its name, when one exists. The value
	 * is stored as 0 for ascending or 1 for descending; repeating a column replaces its direction.
	 */
	public void addOrder(boolean asc, String fieldName) {
		if (orders == null) {
			orders = new LinkedHashMap<String, Integer>();
		}

		String ti = null;
		if (mainTable != null && mainTable.table != null) {
			ti = new Column(mainTable.table, fieldName).getName(true);
		} else {
			ti = fieldName;
		}
		L.w("ti:", ti);
		orders.put(ti, asc ? 0 : 1);
	}

	/**
	 * Orders by a joined table found under the key prefix + "_" + tableName, named by its alias; an
	 * unknown key is silently ignored.
	 */
	public void addOrder(String prefix, String tableName, boolean asc, String fieldName) {
		if (orders == null) {
			orders = new LinkedHashMap<String, Integer>();
		}
		String key = StringHelper.concat(prefix, "_", tableName);
		TableInfo ti = getTableInfo(key);
		if (ti != null)
			orders.put(new Column(ti.table, fieldName).getName(true), asc ? 0 : 1);
	}

	public void setLimit(boolean flag) {
		this.limit = flag;
	}

	int buildSelectItems(PlainSelect body) {
		generateSqlSelectItems(mainTable, body);
		Collection<TableInfo> tbs = joinTables.values();
		for (TableInfo tb : tbs) {
			generateSqlSelectItems(tb, body);
		}

		return 0;
	}

	/**
	 * Without a main table, a FROM already present from parsed SQL is kept; otherwise no source
	 * exists and it fails.
	 */
	int buildFromTable(PlainSelect body) {
		if (mainTable.table != null) {
			body.setFromItem(mainTable.table);
		} else if (body.getFromItem() == null) {
			throw new IllegalArgumentException("select from item is null");
		}
		return 0;
	}

	int buildJoinTable(PlainSelect body) {
		int n = joinTables.size();
		if (n > 0) {

			// Existing joins from parsed SQL are kept and new ones are appended after them.
			List<Join> list = body.getJoins();
			if(list==null){
				list = CollectionBuilder.newArrayList(n);	
			}
			Collection<TableInfo> tbs = joinTables.values();
			for (TableInfo tb : tbs) {
				Join j = new Join();
				switch (tb.joinType) {
				case inner:
					j.setInner(true);
					break;
				case left:
					j.setLeft(true);
					break;
				case right:
					j.setRight(true);
					break;
				case full:
					j.setFull(true);
					break;
				// Any join type not listed becomes a natural join.
				default:
					j.setNatural(true);
				}

				j.setRightItem(tb.table);

				// The holder collects the ON condition the same way a where clause is built.
				NoodExpression expr = new NoodExpression();
				
				buildJoinCondition(tb, expr);
				j.setOnExpression(expr.getWhere());

				list.add(j);
			}
			body.setJoins(list);
		}

		return n;
	}

	int buildWhere(PlainSelect items) {
		// The conditions are collected in a holder seeded with the current where, then set back;
		// a parsed OR is bracketed, so the added conditions hold for all of it.
		NoodExpression expr = new NoodExpression();
		Expression where = items.getWhere();
		expr.setWhere(where instanceof OrExpression ? new Parenthesis(where) : where);
		buildCondition(mainTable, expr);
		if (joinTables.size() > 0) {
			Collection<TableInfo> tbs = joinTables.values();
			for (TableInfo tb : tbs) {
				buildCondition(tb, expr);
			}
		}
		items.setWhere(expr.getWhere());

		return 0;
	}

	/**
	 * Orders are appended after any ORDER BY already parsed, in the sequence addOrder was called.
	 */
	int buildOrder(PlainSelect body) {
		int n = orders == null ? 0 : orders.size();
		if (n > 0) {
			List<OrderByElement> els = body.getOrderByElements();
			if (els == null) {
				els = CollectionBuilder.newArrayList();
			}
			Set<Map.Entry<String, Integer>> entrySet = orders.entrySet();
			for (Map.Entry<String, Integer> entry : entrySet) {
				OrderByElement el = new OrderByElement();
				el.setExpression(new Column(entry.getKey()));
				Integer value = entry.getValue();
				el.setAscDescPresent(true);
				// Odd values mean descending, so 1 gives DESC and 0 gives ASC.
				if (value % 2 == 1) {
					el.setAsc(false);
				} else {
					el.setAsc(true);
				}
				els.add(el);
			}
			body.setOrderByElements(els);
		}
		return 0;
	}

	int buildLimit(PlainSelect body) {
		if (limit) {
			body.setLimit(limitPart);
		}
		return 0;
	}

	@Override
	public String buildSql() {

		String sql = null;
		
		Statement select = getStatement();

		sql = select.toString();
		return sql;
	}

	/**
	 * Accepts only a SELECT with a plain body. It returns false for other statements or parse
	 * errors, and throws for unions and other compound selects. A FROM that is a table becomes the
	 * main table.
	 */
	public boolean setStatement(String sql) {
		try {
			Statement statement = CCJSqlParserUtil.parse(sql);
			if(statement instanceof Select){
				select = (Select) statement;
			}else{
				return false;
			}
			
			SelectBody sbody = select.getSelectBody();
			if (sbody instanceof PlainSelect) {
				PlainSelect body = (PlainSelect) sbody;
				FromItem item = body.getFromItem();
				if(item instanceof Table){
					setMainTable((Table)item);
				}
			} else {
				throw new IllegalArgumentException("not support such type select,just simple select supported");
			}
			
			return true;
		} catch (JSQLParserException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Every call builds on a fresh statement, a new one or a new parse of the one given to
	 * setStatement, so repeated calls give the same SQL.
	 */
	@Override
	public Statement getStatement() {
		PlainSelect body=null;
		Select select;
		if (this.select == null) {
			select = new Select();
			body = new PlainSelect();
		} else {
			try {
				select = (Select) CCJSqlParserUtil.parse(this.select.toString());
			} catch (JSQLParserException e) {
				throw new IllegalArgumentException(e);
			}
			SelectBody sbody = select.getSelectBody();
			if (sbody instanceof PlainSelect) {
				body = (PlainSelect) sbody;
			} else {
				body = new PlainSelect();
			}
		}

		buildSelectItems(body);
		buildFromTable(body);
		buildJoinTable(body);
		buildWhere(body);
		buildOrder(body);
		buildLimit(body);

		select.setSelectBody(body);
		return select;
	}
}
