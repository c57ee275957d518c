/*
 * Expression node for the SQL parser that carries only a where condition, which is read and set
 * through HasWhereClause. It prints itself as that condition's text, and accept does nothing.
 */
package net.sf.jsqlparser.statement;

import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.ExpressionVisitor;
import net.sf.jsqlparser.parser.ASTNodeAccessImpl;

public class NoodExpression extends ASTNodeAccessImpl implements Expression, HasWhereClause {
	Expression where;
	public void accept(ExpressionVisitor expressionVisitor) {
		
	}
	
	public Expression getWhere() {
		return where;
	}
	
	public void setWhere(Expression expr) {
		this.where = expr;
	}
	
	public String toString() {
		return where.toString();
	}

}
