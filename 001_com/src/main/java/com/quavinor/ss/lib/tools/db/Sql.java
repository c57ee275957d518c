package com.quavinor.ss.lib.tools.db;

/**
 * sql对象<br/>
 * 
 */
public interface Sql
{
	/**
	 * 获取表名<br/>
	 * 也是对应Java表类class_name
	 * 
	 * @return 表名
	 */
	String getTable();
	
	/**
	 * 获取构成的sql语句<br/>
	 * eg.{@code select id,name from user_ext where a=:a}
	 * 
	 * @return sql语句
	 */
	String getSql();
	
	/**
	 * 获取sql的操作类型<br/>
	 * 
	 * @return sql的操作类型
	 */
	SqlType getType();
	
	/**
	 * 获取sql的名称<br/>
	 * 
	 * @return sql的名称
	 */
	String name();
}
