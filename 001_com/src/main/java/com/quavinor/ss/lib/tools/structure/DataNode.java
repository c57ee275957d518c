/*
 * Holds one value of tree-shaped data: a type tag plus one field per value kind, with maps and
 * lists nesting further nodes.
 */
package com.quavinor.ss.lib.tools.structure;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class DataNode {
	private DataType type;
	private Integer intValue;
	private Double  doubleValue;
	private Date    dateValue;
	private String  stringValue; 
	private Map<String, DataNode> mapValue;
	private List<DataNode> listValue;

}
