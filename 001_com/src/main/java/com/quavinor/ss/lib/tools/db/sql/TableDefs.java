/*
 * An empty class with no fields, constructors or methods.
 */
package com.quavinor.ss.lib.tools.db.sql;

public class TableDefs {}
