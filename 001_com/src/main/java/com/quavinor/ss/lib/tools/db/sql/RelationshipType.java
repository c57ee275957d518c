/*
 * Two constants, and and or, named after the SQL logical connectives.
 */
package com.quavinor.ss.lib.tools.db.sql;

public enum RelationshipType {
    and, or;
}
