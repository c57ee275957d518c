/*
 * Kinds of SQL join; addJoinTableItem sets left for every non-inner join.
 */
package com.quavinor.ss.lib.tools.db.sql;

public enum JoinType {
	inner, left, right, full;
}
