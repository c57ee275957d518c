/*
 * Routes each database call to one of several DbHandler instances: updates and inserts go to the
 * single write handler, while queries and counts go to a read handler picked per call by a
 * schedule. The constructor sets all three fields. A null write source, or a null or empty read
 * list, leaves that side unset, and calls to it then throw IllegalArgumentException. With several
 * read sources a RoundRobinSchedule sized to their count chooses the index; with one source, a
 * schedule that always answers 0 is used.
 */
package com.quavinor.ss.lib.tools.db;

import com.quavinor.ss.lib.tools.CollectionBuilder;
import com.quavinor.ss.lib.tools.L;
import com.quavinor.ss.lib.tools._base.ResourceSchedule;
import com.quavinor.ss.lib.tools._base.RoundRobinSchedule;
import com.quavinor.ss.lib.tools.code_gen.model.BaseModel;

import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;

public class MultiDbHandler implements DbInterface
{
	
	/**
	 * Null when no write DataSource was given; checkHandler guards every write method.
	 */
	DbHandler wrHandler;
	
	/**
	 * Kept in the same order as the read DataSource list, so a schedule round i selects the i-th
	 * source.
	 */
	List<DbHandler> rdHandlers;
	
	ResourceSchedule schedule;
	
	public MultiDbHandler(DataSource wrDs,List< DataSource> rdDss)
	{
		if (wrDs!=null)
		{
			wrHandler=new DbHandler(wrDs);
		}
		if (rdDss!=null)
		{
			int n=rdDss.size();
			if (n>0)
			{
				if (n>1)
				{
					schedule=new RoundRobinSchedule(n);
				}
				else
				{
					schedule=new ResourceSchedule()
					{
						
						@Override
						public int getRound()
						{
							return 0;
						}
					};
				}
				rdHandlers=CollectionBuilder.newArrayList();
				for (DataSource ds:rdDss)
				{
					DbHandler dh=new DbHandler(ds);
					rdHandlers.add(dh);
				}
			}
		}
	}
	
	DbHandler getHandler()
	{
		// Reached when the constructor got no read sources; the check runs before the schedule is
		// asked for a round.
		if (schedule==null||rdHandlers==null||rdHandlers.size()==0)
		{
			throw new IllegalArgumentException("no read connections");
		}
		DbHandler dbHandler=null;
		try
		{
			// If the schedule throws or returns an index outside the list, the error is logged and
			// the last read handler serves the call instead of failing it.
			int round=schedule.getRound();
			dbHandler=rdHandlers.get(round);
		}
		catch (Exception ex)
		{
			L.e(ex);
			dbHandler=rdHandlers.get(rdHandlers.size()-1);
		}
		return dbHandler;
	}
	
	void checkHandler()
	{

		// Writes never fall back to a read handler; without a write source they fail here before
		// any SQL is sent.
		if (wrHandler==null)
		{
			throw new IllegalArgumentException("no write connections");
		}
	}
	
	@Override
	public int update(String sql, Map<String, ?> param)
	{
		checkHandler();
		return wrHandler.update(sql, param);
	}

	@Override
	public int update(String sql, BaseModel param)
	{
		checkHandler();
		return wrHandler.update(sql, param);
	}

	@Override
	public int insert(String sql, BaseModel param)
	{		
		checkHandler();
		return wrHandler.insert(sql, param);
	}

	@Override
	public int insert(String sql, Map<String, Object> param)
	{
		checkHandler();
		return wrHandler.insert(sql, param);
	}

	@Override
	public <T> T queryForObject(String sql, Map<String, ?> paramMap, Class<T> requiredType)
	{
		DbHandler handler=getHandler();
		return handler.queryForObject(sql, paramMap, requiredType);
	}

	@Override
	public <T> T queryForObject(String sql, BaseModel param, Class<T> requiredType) throws DataAccessException
	{
		DbHandler handler=getHandler();
		return handler.queryForObject(sql, param,requiredType);
	}

	@Override
	public <T> T queryForObject(String sql, Map<String, ?> paramMap, RowMapper<T> rowMapper) throws DataAccessException
	{
		DbHandler handler=getHandler();
		return handler.queryForObject(sql, paramMap, rowMapper);
	}

	@Override
	public <T> T queryForObject(String sql, BaseModel param, RowMapper<T> rowMapper) throws DataAccessException
	{
		DbHandler handler=getHandler();
		return handler.queryForObject(sql, param, rowMapper);
	}

	@Override
	public int getCount(String table, Map<String, Object> param)
	{
		DbHandler handler=getHandler();
		return handler.getCount(table, param);
	}

	
	@Override
	public <T> T query(String sql, ResultSetExtractor<T> rse) throws DataAccessException
	{
		DbHandler handler=getHandler();
		return handler.query(sql, rse);
	}

	@Override
	public <T> List<T> query(String sql, Map<String, ?> paramMap, BaseModel.BaseMapping<T> rowMapper) throws DataAccessException
	{
		DbHandler handler=getHandler();
		return  handler.query(sql, paramMap, rowMapper);
	}

	@Override
	public <T> List<T> query(String sql, SqlParameterSource paramSource, RowMapper<T> rowMapper) throws DataAccessException
	{
		DbHandler handler=getHandler();
		return  handler.query(sql, paramSource, rowMapper);
	}

	@Override
	public <T> List<T> query(String sql, BaseModel param, BaseModel.BaseMapping<T> mapper) throws DataAccessException
	{
		DbHandler handler=getHandler();
		return  handler.query(sql, param,mapper);

	}

}
