/*
 * Builds an INSERT into the main table whose columns are that table's select fields. Values come
 * from the same fields or, in select mode, from a SqlSelectInfoItem's statement. Each getStatement
 * call builds a new Insert that buildSql renders, and joins are refused.
 */
package com.quavinor.ss.lib.tools.db.sql;

import com.quavinor.ss.lib.tools.CollectionBuilder;

import java.util.List;
import java.util.Map;

import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.operators.relational.ExpressionList;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.insert.Insert;
import net.sf.jsqlparser.statement.select.Select;

public class SqlInsertInfoItem extends AbstractSqlInfoItem {

	/**
	 * When true, the rows come from item's SELECT instead of a VALUES list.
	 */
	boolean selectInsert;
	SqlSelectInfoItem item;

	public SqlInsertInfoItem(String dbName) {
		super(dbName);
	}

	/**
	 * The source must hold a select item, because it is copied through SqlSelectInfoItem's copy
	 * constructor, which reads that item's fields.
	 */
	public SqlInsertInfoItem(SqlInsertInfoItem item) {
		super(item);
		this.item = new SqlSelectInfoItem(item.getItem());
		this.selectInsert = item.isSelectInsert();
	}

	public boolean isSelectInsert() {
		return selectInsert;
	}

	public void setSelectInsert(boolean selectInsert) {
		this.selectInsert = selectInsert;
	}

	public SqlSelectInfoItem getItem() {
		return item;
	}

	public void setItem(SqlSelectInfoItem item) {
		this.item = item;
	}

	@Override
	public String buildSql() {
		return getStatement().toString();
	}

	@Override
	public Statement getStatement() {
		Insert body = new Insert();

		// The same field list feeds both the columns and the values, so the n-th value lines up
		// with the n-th column.
		List<ItemDef> fields = mainTable.getSelectFields();

		buildIntoTable(body);
		buildItems(body, fields);

		// Select mode calls item.getStatement(), so setItem must come before buildSql.
		if (selectInsert) {
			buildSelectPart(body);
			body.setUseValues(false);
			body.setUseSelectBrackets(true);
		} else {
			buildValues(body, fields);
			body.setUseSelectBrackets(false);
		}

		return body;
	}

	private void buildSelectPart(Insert body) {
		body.setSelect((Select) item.getStatement());
	}

	private void buildValues(Insert body, List<ItemDef> fields) {
		List<Expression> exps = CollectionBuilder.newArrayList();
		Table tb = mainTable.table;
		for (ItemDef def : fields) {
			Expression c = buildExpressionFromItemDef(def, tb);
			exps.add(c);
		}

		ExpressionList list = new ExpressionList(exps);
		body.setItemsList(list);
	}

	private void buildItems(Insert body, List<ItemDef> fields) {
		List<Column> cols = CollectionBuilder.newArrayList();
		Table tb = mainTable.table;
		for (ItemDef def : fields) {
			cols.add(buildColumnFromItemDef(def, tb));
		}
		body.setColumns(cols);
	}

	private void buildIntoTable(Insert body) {
		body.setTable(mainTable.table);
	}

	/**
	 * Both join overloads throw, as the insert only ever targets the main table.
	 */
	@Override
	public void addJoinTableItem(String tableName, String[] tableField, String[][] joinFields,
			Map<String, OperationType> whereCondition, String prefix, boolean innerJoin) {
		throw new UnsupportedOperationException("insert can't join table");
	}

	@Override
	public void addJoinTableItem(String tableName, String[] tableField, String[][] joinFields, String[] whereCondition,
			String prefix, boolean innerJoin) {
		throw new UnsupportedOperationException("insert can't join table");
	}

}
