package net.sf.jsqlparser.statement;

import net.sf.jsqlparser.expression.Expression;

/**
 * A holder of a where condition that the sql builders extend one expression at a time.
 */
public interface HasWhereClause {
	/**
	 * The current condition, which the next expression is combined with.
	 */
	Expression getWhere();

	void setWhere(Expression expr);
}
