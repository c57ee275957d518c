/*
 * Builds an UPDATE over the main table and any joined tables. The SET pairs come from every
 * table's select fields or, in select mode, from a SqlSelectInfoItem's statement. The WHERE
 * gathers each table's conditions plus each joined table's join condition, since the update has no
 * ON clauses. Each getStatement call builds a new Update.
 */
package com.quavinor.ss.lib.tools.db.sql;

import com.quavinor.ss.lib.tools.CollectionBuilder;

import java.util.Collection;
import java.util.List;

import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.NoodExpression;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.statement.update.Update;

public class SqlUpdateInfoItem extends AbstractSqlInfoItem {

	boolean selectUpdate = false;
	SqlSelectInfoItem item;

	public SqlUpdateInfoItem(String dbName) {
		super(dbName);
	}

	/**
	 * Copies only what the base constructor copies, so selectUpdate starts false and item starts
	 * null.
	 */
	public SqlUpdateInfoItem(AbstractSqlInfoItem item) {
		super(item);
	}

	public boolean isSelectUpdate() {
		return selectUpdate;
	}

	public void setSelectUpdate(boolean selectUpdate) {
		this.selectUpdate = selectUpdate;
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
		Update update = new Update();

		buildTableList(update);

		// The select branch calls item.getStatement(), so setItem must be called before buildSql.
		if (!selectUpdate) {
			buildAssignList(update);
			update.setUseSelect(false);
		} else {
			buildSelect(update);
			update.setUseSelect(true);
		}

		buildCondition(update);

		return update;
	}

	private void buildSelect(Update update) {
		update.setSelect((Select) item.getStatement());
	}

	/**
	 * Starts from the update's existing where and adds the main table's conditions. It then adds,
	 * per joined table, its own conditions followed by its join condition.
	 */
	private void buildCondition(Update update) {
		// The conditions are collected in a holder seeded with the current where, then set back.
		NoodExpression expr = new NoodExpression();
		expr.setWhere(update.getWhere());
		buildCondition(mainTable, expr);

		Collection<TableInfo> values = joinTables.values();
		for (TableInfo tb : values) {
			buildCondition(tb, expr);
			buildJoinCondition(tb, expr);
		}
		update.setWhere(expr.getWhere());
	}

	private void buildAssignList(Update update) {
		List<Expression> els = CollectionBuilder.newArrayList();
		List<Column> cls = CollectionBuilder.newArrayList();

		buildExpressionByTable(mainTable, els, cls);

		Collection<TableInfo> values = joinTables.values();
		for (TableInfo tbInfo : values) {
			buildExpressionByTable(tbInfo, els, cls);
		}
		// Holds because buildExpressionByTable adds exactly one column and one expression per
		// field.
		assert cls.size() == els.size();
		update.setExpressions(els);
		update.setColumns(cls);
	}

	/**
	 * Appends one column and one value expression per select field, so a column and its value
	 * share the same index in both lists.
	 */
	private void buildExpressionByTable(TableInfo tbInfo, List<Expression> els,
			List<Column> cls) {
		List<ItemDef> fields = tbInfo.getSelectFields();
		Table tb = tbInfo.table;
		for (ItemDef def : fields) {
			Column c = buildColumnFromItemDef(def, tb);
			cls.add(c);

			Expression e = buildExpressionFromItemDef(def, tb);
			els.add(e);
		}
	}

	/**
	 * The main table is listed first, followed by the joined tables in the order they were added.
	 */
	private void buildTableList(Update update) {
		List<Table> tbs = CollectionBuilder.newArrayList();
		tbs.add(mainTable.table);
		Collection<TableInfo> values = joinTables.values();
		for (TableInfo tb : values) {
			tbs.add(tb.table);
		}

		update.setTables(tbs);
	}

}
