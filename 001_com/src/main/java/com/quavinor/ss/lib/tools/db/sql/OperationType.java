package com.quavinor.ss.lib.tools.db.sql;

import net.sf.jsqlparser.expression.BinaryExpression;
import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.JdbcNamedParameter;
import net.sf.jsqlparser.expression.operators.relational.EqualsTo;
import net.sf.jsqlparser.expression.operators.relational.LikeExpression;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.schema.Table;

/**
 * The comparison that a condition puts between a column and its value.
 */
public enum OperationType
{
	eq
	{
		@Override
		BinaryExpression newExpression()
		{
			// Every call makes a new expression, because getExpression sets both sides on it. A
			// shared instance would change earlier results.
			return new EqualsTo();
		}
	},
	like
	{
		@Override
		BinaryExpression newExpression()
		{
			return new LikeExpression();
		}
	};
	
	abstract BinaryExpression newExpression();
	
	public Expression getExpression(Expression left, Expression right)
	{
		// Both sides are stored as given and are not copied.
		BinaryExpression ret = newExpression();
		ret.setLeftExpression(left);
		ret.setRightExpression(right);
		return ret;
	}
	
	/**
	 * The column compared with the parameter of the same name, e.g. tb.a = :a.
	 */
	public Expression getExpression(String column, Table tb)
	{
		// The parameter is named after the column, so the caller binds the value under the column
		// name.
		return getExpression(column, column, tb);
	}
	
	/**
	 * The column compared with the named parameter key, e.g. tb.a LIKE :key.
	 */
	public Expression getExpression(String key, String column, Table tb)
	{
		// The column is qualified by tb. The parameter named key is what the caller must bind.
		return getExpression(new Column(tb, column), new JdbcNamedParameter(key));
	}
}
