/*
 * Tags naming which kind of value a DataNode holds.
 */
package com.quavinor.ss.lib.tools.structure;

public enum DataType {
	INTEGER_TYPE,
	DOUBLE_TYPE,
	DATE_TYPE,
	STRING_TYPE,
	MAP_TYPE,
	LIST_TYPE,
	CLASS_TYPE
}
