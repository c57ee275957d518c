/*
 * Turns condition lists into a SQL WHERE fragment and renders jsqlparser Select statements from a
 * SqlSelectInfoItem. genSelectSqlPart folds each condition into one AND or OR chain and prints it.
 * generateSqlSelect applies the info item's builders to an empty PlainSelect in a fixed order. The
 * two main methods print sample output for the select, insert and update info items.
 */
package com.quavinor.ss.lib.tools.db.sql;

import com.quavinor.ss.lib.tools.CollectionBuilder;
import com.quavinor.ss.lib.tools.L;
import com.quavinor.ss.lib.tools.code_gen.sql.SqlExchangeItem;

import java.util.Arrays;
import java.util.Collection;

import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.operators.conditional.AndExpression;
import net.sf.jsqlparser.expression.operators.conditional.OrExpression;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.HasWhereClause;
import net.sf.jsqlparser.statement.NoodExpression;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.Select;

public class SqlGen {

	public static void main(String[] args) {
		String s = SqlGen.genSelectSqlPart(Arrays.asList(new SqlExchangeItem("tb", "acell", "test"), new SqlExchangeItem("tb", "bcell", "test2")),
				RelationshipType.and, OperationType.like);
		L.w(s);
	}

	/**
	 * Elements that are not SqlExchangeItem are skipped. Each condition comes from
	 * commonOps.getExpression(key, column, table) and is chained left-nested, so three items under
	 * and give ((e1 AND e2) AND e3). With a type other than and or or, only the first item's
	 * condition is kept.
	 */
	public static String genSelectSqlPart(Collection params, RelationshipType type, OperationType commonOps) {
		HasWhereClause body = new NoodExpression();
		for (Object item : params) {
			if (item instanceof SqlExchangeItem) {
				SqlExchangeItem it = (SqlExchangeItem) item;
				Expression current = body.getWhere();
				Expression jexpr = commonOps.getExpression(it.key, it.column, new Table(it.table));

				if (current == null) {
					current = jexpr;
				} else if (type == RelationshipType.and) {
					current = new AndExpression(current, jexpr);
				} else if (type == RelationshipType.or) {
					current = new OrExpression(current, jexpr);
				}
				body.setWhere(current);
			}
		}
		Expression where = body.getWhere();
		// An empty collection, or one with no SqlExchangeItem, yields "0=0", which is true for
		// every row.
		return where == null ? "0=0" : where.toString();
	}

	/**
	 * The builders run in the order select items, from, joins, where, order and limit. Because the
	 * new body has no from item, buildFromTable throws IllegalArgumentException when the main
	 * table has no table. A statement given to info.setStatement is not used here, unlike
	 * info.getStatement().
	 */
	public static String generateSqlSelect(SqlSelectInfoItem info) {
		String sql = null;

		Select select = new Select();
		PlainSelect body = new PlainSelect();

		info.buildSelectItems(body);
		info.buildFromTable(body);
		info.buildJoinTable(body);
		info.buildWhere(body);
		info.buildOrder(body);
		info.buildLimit(body);

		select.setSelectBody(body);

		sql = select.toString();
		return sql;
	}

	public static String generateByTableConfig() {
		return "";
	}

	
	public static void main2(String[] args) {
		String db = "grain_dealer";
		SqlSelectInfoItem info = new SqlSelectInfoItem(db);
		info.setLimit(false);
		info.setSlMainTableItem("test", new String[] { "count(*)", "b" }, new String[] { "wh1", "wh2" }, "ta");
		info.addJoinTableItem(
				"team",
				new String[] { "tname", "mid", "ttype", "tstate", "id" },
				new String[][] { new String[] { "mid", null, "id" }, new String[] { "tname", null, "name" } },
				new String[] { "jwh1", "jwh2" }, "ta", true);
		System.out.println(info.buildSql());

		SqlInsertInfoItem iinfo = new SqlInsertInfoItem(db);
		iinfo.setInMainTableItem("hello",
				CollectionBuilder.mapBuilder().put("tst", "what").put("saf", "now()").getMap());
		// False makes the insert take a VALUES list built from the map. The true setting below
		// uses info's SELECT instead, which needs setItem before buildSql.
		iinfo.setSelectInsert(false);
		System.out.println(iinfo.buildSql());

		SqlInsertInfoItem isinfo = new SqlInsertInfoItem(db);
		isinfo.setInMainTableItem("hello",
				CollectionBuilder.mapBuilder().put("tst", "what").put("saf", "now()").getMap());
		isinfo.setSelectInsert(true);
		isinfo.setItem(info);
		System.out.println(isinfo.buildSql());


		SqlUpdateInfoItem uinfo = new SqlUpdateInfoItem(db);
		uinfo.setSelectUpdate(false);
		uinfo.setUpMainTableItem("update_ts",
				CollectionBuilder.mapBuilder().put("tst", "what").put("saf", "now()").getMap(),
				new String[] { "id","page" });
		uinfo.addJoinTableItem("team",new String[]{"tname","mid","ttype","tstate","id"},new String[][]{new String[]{"mid",null,"id"},new String[]{"tname",null,"name"}},new String[]{"jwh1","jwh2"},"ta",true);
		System.out.println(uinfo.buildSql());
		
		
		SqlSelectInfoItem item = new SqlSelectInfoItem(db);
		// The parsed table tb becomes the main table, so the orders added below are qualified as
		// tb.name and tb.state.
		item.setStatement("select * from tb where state=0");
		item.addJoinTableItem(
				"team",
				new String[] { "tname", "mid", "ttype", "tstate", "id" },
				new String[][] { new String[] { "mid", null, "id" }, new String[] { "tname", null, "name" } },
				new String[] { "jwh1", "jwh2" }, "ta", true);
		item.addOrder(true, "name");
		item.addOrder(false, "state");
		
		System.out.print(item.buildSql());
	}
	
}
