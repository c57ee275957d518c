/*
 * Enumerates the statement kinds an SqlItem can have, each tied to a template from SqlItem whose
 * placeholders its own buildSql fills. The public four-argument buildSql lets the constant produce
 * its text from fields, where keys and extra parameters, then substitutes the table name. The
 * shared helpers turn column names into comma lists, and-joined equality tests and :name
 * placeholders. They quote any name found in KEY_WORD with backticks, so each value is bound by a
 * named parameter matching its column.
 */
package com.quavinor.ss.lib.tools.db;

import com.quavinor.ss.lib.tools.CollectionBuilder;
import com.quavinor.ss.lib.tools.StringHelper;

import java.util.Set;

public enum SqlType
{
	
	/**
	 * With no where parameters, the template's own "where [where]" is removed.
	 */
	select(SqlItem.COMMON_SELECT)
	{
		@Override
		public String buildSql(String[] field, String[] param, String[] extParam)
		{
			String fStr = buildField(field);
			
			if (param == null || param.length <= 0)
			{
				return baseSql.replace("[fields]", fStr).replace(" where [where]", "");
			}
			else
			{
				// For field {id,name} and param {user_id} this yields select id,name from [table]
				// where user_id=:user_id before the table is filled in.
				String wStr = buildWhere(param);
				return baseSql.replace("[fields]", fStr).replace("[where]", wStr);
			}
		}
	},
	selectList(SqlItem.LIST_SELECT)
	{
		@Override
		public String buildSql(String[] field, String[] param, String[] extParam)
		{
			String fStr = buildField(field);
			
			if (param == null || param.length <= 0)
			{
				return baseSql.replace("[fields]", fStr).replace(" where [where]", "");
			}
			else
			{
				String wStr = buildWhere(param);
				return baseSql.replace("[fields]", fStr).replace("[where]", wStr);
			}
		}
	},
	selectOrdering(SqlItem.ORDERING_SELECT)
	{
		@Override
		public String buildSql(String[] field, String[] param, String[] extParam)
		{
			String fStr = buildField(field);
			
			String ret = baseSql.replace("[fields]", fStr);
			if (param == null || param.length <= 0)
			{
				ret = ret.replace(" where [where]", "");
			}
			else
			{
				String wStr = buildWhere(param);
				ret = ret.replace("[where]", wStr);
			}
			
			if (extParam == null || extParam.length <= 0)
			{
				// Without order columns both the placeholder and the words order by are removed
				// from the text.
				ret = ret.replace("[order]", "").replace("order by", "");
			}
			else
			{
				String orderBy = buildField(extParam);
				ret = ret.replace("[order]", orderBy);
			}
			return ret;
		}
	},
	update(SqlItem.COMMON_UPDATE)
	{
		@Override
		public String buildSql(String[] field, String[] param, String[] extParam)
		{
			String uStr = buildUpdate(field);
			// Unlike select, update has no null check here, so param must be a non-null array of
			// where keys.
			String wStr = buildWhere(param);
			return baseSql.replace("[update]", uStr).replace("[where]", wStr);
		}
	},
	
	insert(SqlItem.COMMON_INSERT)
	{
		@Override
		public String buildSql(String[] field, String[] param, String[] extParam)
		{
			String fStr = buildField(field);
			String iStr;
			// With param null the values list reuses the field names, e.g. field {id,name} gives
			// values (:id,:name).
			if (param != null)
			{
				iStr = buildInsert(param);
			}
			else
			{
				iStr = buildInsert(field);
			}
			return baseSql.replace("[fields]", fStr).replace("[values]", iStr);
		}
	},
	
	delete(SqlItem.COMMON_DELETE)
	{
		
		@Override
		public String buildSql(String[] field, String[] param, String[] extParam)
		{
			if (param == null || param.length == 0)
			{
				return baseSql.replace("where [where]", "");
			}
			else
			{
				String wStr = buildWhere(param);
				return baseSql.replace("[where]", wStr);
			}
		}
	},
	
	create_table(SqlItem.COMMON_CREATE_TABLE)
	{
		
		@Override
		public String buildSql(String[] field, String[] param, String[] extParam)
		{
			// field holds column names and param the matching column types by index, e.g.
			// {id,name} with {int,text} gives id int,name text; a param shorter than field throws
			// ArrayIndexOutOfBoundsException.
			String crt = buildCreate(field, param);
			return baseSql.replace("[fields]", crt);
		}
	},
	
	create_index(SqlItem.COMMON_CREATE_INDEX)
	{
		
		@Override
		public String buildSql(String[] field, String[] param, String[] extParam)
		{
			String index = buildField(param);
			// field[0] is the index name and param the indexed columns.
			return baseSql.replace("[name]", field[0]).replace("[columns]", index);
		}	
	},undefined(null)
	{
		
		@Override
		public String buildSql(String[] field, String[] param, String[] extParam)
		{
			return "";
		}	
	}
	
	
	
	;
	
	/**
	 * Matched exactly and case-sensitively, so ORDER or Order is not quoted.
	 */
	static final Set<String> KEY_WORD = CollectionBuilder.newHashSet("desc", "order", "index", "match", "count", "by", "asc", "group");
	
	protected final String baseSql;
	
	SqlType(String baseSql)
	{
		this.baseSql = baseSql;
	}
	
	public String buildSql(String table, String[] field, String[] param, String[] extParam)
	{
		String base = buildSql(field, param, extParam);
		// The table name is substituted only after the constant's own placeholders are filled.
		return base.replace("[table]", table);
	}
	
	public abstract String buildSql(String[] field, String[] param, String[] extParam);
	
	public String buildWhere(String[] ks)
	{
		StringBuilder where = new StringBuilder();
		
		for (String k : ks)
		{
			
			where.append(" and ").append(wrapperIfNeccessary(k)).append("=").append(":").append(k);
		}
		// Each key adds a leading five-character ' and ', so {a,order} gives ' and a=:a and
		// `order`=:order' and deleting the first five characters leaves a=:a and `order`=:order;
		// an empty array gives an empty string.
		if (where.length() > 5)
		{
			where.delete(0, 5);
		}
		return new String(where);
	}
	
	/**
	 * Keywords are quoted in a copy, so the caller's array stays as given.
	 */
	public String buildField(String[] field)
	{
		// A null array comes back null and the loop below then throws, so field must not be null.
		field = wrapperIfNeccessary(field);
		StringBuilder fs = new StringBuilder();
		for (String ff : field)
		{
			fs.append(",").append(ff);
		}
		if (fs.length() > 0)
		{
			fs.deleteCharAt(0);
		}
		return new String(fs);
	}
	
	/**
	 * 默认实现方法
	 * 
	 * @param field 字段
	 * @param prefix 前缀
	 * @return 默认返回null
	 */
	public String buildFieldAs(String[] field, String prefix)
	{
		return null;
	}
	
	public String buildInsert(String[] ks)
	{
		StringBuilder fs = new StringBuilder();
		for (String ff : ks)
		{
			fs.append(",:").append(ff);
		}
		if (fs.length() > 0)
		{
			fs.deleteCharAt(0);
		}
		return new String(fs);
	}
	
	public String buildUpdate(String[] ks)
	{
		StringBuilder update = new StringBuilder();
		for (String k : ks)
		{
			update.append(",").append(wrapperIfNeccessary(k)).append("=").append(":").append(k);
		}
		if (update.length() > 0)
		{
			update.deleteCharAt(0);
		}
		return new String(update);
	}
	
	public String buildCreate(String[] ks, String[] param)
	{
		StringBuilder ret = new StringBuilder();
		int n = ks.length;
		for (int i = 0; i < n; i++)
		{
			ret.append(",").append(wrapperIfNeccessary(ks[i])).append(" ").append(param[i]);
		}
		if (ret.length() > 1)
		{
			ret.delete(0, 1);
		}
		return ret.toString();
	}
	
	// Wraps SQL keywords used as column names in backticks, in a copy of the array
	public static String[] wrapperIfNeccessary(String[] args)
	{
		if (args == null)
		{
			return null;
		}
		// insert passes the same array to buildInsert, whose :name placeholders must stay
		// unquoted, so quoting happens only in the copy.
		args = args.clone();
		int n = args.length;
		for (int i = 0; i < n; i++)
		{
			String s = args[i];
			if (KEY_WORD.contains(s))
			{
				args[i] = StringHelper.concat("`", s, "`");
			}
		}
		return args;
	}
	
	// Wraps a SQL keyword used as a column name in backticks
	public static String wrapperIfNeccessary(String s)
	{
		return wrapperIfNeccessary(new String[] { s })[0];
	}
	
	public static void main(String args)
	{
		
	}
	
}
