/*
 * Describes one SQL statement by name, SqlType and table. Its text is either built from a SqlType
 * template filled with fields, where parameters and extra parameters, or given as raw SQL that
 * jsqlparser must accept. The constructors are package-private, so other packages go through the
 * static newIntance factories. These share one cache, so equal arguments return the same instance,
 * whose text was built once in its constructor and is read back through getSql.
 */
package com.quavinor.ss.lib.tools.db;

import com.quavinor.ss.lib.tools.StringHelper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;

/**
 * sql对象 赋值<br/>
 * 
 */
public class SqlItem implements SqlGenerator
{
	/**
	 * Shared counter; nothing in the library reads it.
	 */
	public static final AtomicLong seq = new AtomicLong(0);
	
	/**
	 * Bracketed names are placeholders that SqlType replaces by plain text substitution.
	 */
	public static final String COMMON_SELECT = "select [fields] from [table] where [where]";
	
	public static final String COMMON_UPDATE = "update [table] set [update] where [where]";
	
	public static final String COMMON_INSERT = "insert into [table] ([fields]) values ([values])";
	
	public static final String COMMON_DELETE = "delete from [table] where [where]";
	
	public static final String ORDERING_SELECT = "select [fields] from [table] where [where] order by [order]";
	
	public static final String COMMON_CREATE_TABLE = "create table  IF NOT EXISTS [table] ([fields])";
	
	public static final String COMMON_CREATE_INDEX = "create index IF NOT EXISTS [name] on [table] ([columns])";
	
	/**
	 * The :start and :count named parameters are left in the text, so a caller of a selectList
	 * statement must bind both besides its where values.
	 */
	public static final String LIST_SELECT = "select [fields] from [table] where [where] limit :start,:count";
	
	protected String sql;
	
	protected String[] fields;
	
	protected String[] param;
	
	protected String[] extParam;
	
	protected String table;
	
	protected SqlType type;
	
	protected String name;
	
	/**
	 * Shared by every factory method and safe across threads; concurrent first calls may each build
	 * an item and the last put wins.
	 */
	protected static Map<String, SqlItem> cache = new ConcurrentHashMap<String, SqlItem>();
	
	public static SqlItem newIntance(String name,SqlType type,String table, String[] fields, String[] param)
	{
		// The cache key includes the table, so two tables with the same name, type and columns
		// get their own items.
		String key = StringHelper.concat(name,type.name(),table,fields, "_", param);
		SqlItem item = cache.get(key);
		if (item == null)
		{
			item = new SqlItem(name,type,table, fields, param);
			cache.put(key, item);
		}
		return item;
	}
	
	public static SqlItem newIntance(String name,SqlType type,String table, String[] fields, String[] param, String[] extParam)
	{
		String key = StringHelper.concat(name,type.name(),table,fields, "_", param, "_", extParam);
		SqlItem item = cache.get(key);
		if (item == null)
		{
			item = new SqlItem(name,type,table, fields, param, extParam);
			cache.put(key, item);
		}
		return item;
	}
	
	public static SqlItem newIntance(String name,SqlType type,String sql)
	{
		try
		{
			// Raw SQL is cached under its name alone, so a later call with the same name returns
			// the first item and its sql argument is neither parsed nor used.
			SqlItem item = cache.get(name);
			if (item == null)
			{
				// The parse result is discarded; the call only rejects text jsqlparser cannot
				// read, which ends in the IllegalArgumentException below.
				CCJSqlParserUtil.parse(sql);
				item = new SqlItem(name, type,sql);
				cache.put(name, item);

			}
			return item;
		}
		catch (JSQLParserException ex)
		{
			Logger.getLogger(SqlItem.class.getName()).log(Level.SEVERE, null, ex);
			throw new IllegalArgumentException("sql illegal");
		}
	}
	
	SqlItem(String name, SqlType type,String table, String[] fields, String[] param)
	{
		this.fields = fields;
		this.param = param;
		this.table = table;
		this.type=type;
		extParam = null;
		// fields, param, table and extParam must be assigned before this call, because buildSql
		// reads them from the instance.
		sql = buildSql(type);
		this.name=name;
	}
	
	SqlItem(String name,SqlType type,String table, String[] fields, String[] param, String[] extParam)
	{
		this.fields = fields;
		this.param = param;
		this.table = table;
		this.type=type;
		this.extParam = extParam;
		sql =buildSql(type);
		this.name=name;
	}
	
	SqlItem(String name,SqlType type,String sql)
	{
		// Raw items leave table, fields and param null, so getTable, getFields and getParam return
		// null for them.
		this.sql = sql;
		this.type=type;
		this.name=name;
	}

	@Override
	public String getSql()
	{
		return sql;
	}
	
	public String[] getFields()
	{
		return fields;
	}
	
	public String[] getParam()
	{
		return param;
	}

	final public String buildSql(SqlType tp)
	{
		return tp.buildSql(table, fields, param, extParam);
		
	}

	@Override
	public String getTable()
	{
		return table;
	}

	@Override
	public SqlType getType()
	{
		return type;
	}
	
	public static void main(String[] args)
	{
		
	}

	@Override
	public SqlGenerator getCommonSql(String name, SqlType type, String[] param)
	{
		
		return null;
	}

	@Override
	public String name()
	{
		return name;
	}
	
}
