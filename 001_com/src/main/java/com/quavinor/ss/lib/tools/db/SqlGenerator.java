package com.quavinor.ss.lib.tools.db;

/**
 * sql创建类<br/>
 * 
 */
public interface SqlGenerator extends Sql
{
	

	/**
	 * Flag bit values; nothing in the library reads them.
	 */
	byte REGISTER_BIT=0x10;
	
	byte EXECUTE_BIT=0x20;
	
	/**
	 * 获取相同class_name下的name对应sql<br/>
	 *
	 * @param name 对应配置名称
	 * @param type type
	 * @param param 配置参数
	 * @return 对应的sql
	 */
	SqlGenerator getCommonSql(String name, SqlType type, String[] param);
	
}
