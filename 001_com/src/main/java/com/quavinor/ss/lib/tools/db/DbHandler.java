/*
 * Forwards every DbInterface call to one NamedParameterJdbcTemplate built over the given
 * DataSource. Each call either passes a map of named values or passes a BaseModel, which source()
 * adapts so that each :name placeholder is read from the model's getter of that name. insert and
 * update both run the template's update and return the number of rows affected. The queryForObject
 * variants expect a single row, while the query variants run the mapper once per row and collect
 * the results into a list.
 */
package com.quavinor.ss.lib.tools.db;

import com.quavinor.ss.lib.tools.code_gen.model.BaseModel;

import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;

/**
 * Runs sql with named parameters (:name) on one DataSource; a BaseModel's bean properties serve
 * as its parameters.
 */
public class DbHandler implements DbInterface
{
	
	/**
	 * Built once in the constructor; every method below goes through it, so all calls share the
	 * DataSource's connections.
	 */
	final NamedParameterJdbcTemplate template;
	
	public DbHandler(DataSource ds)
	{
		template=new NamedParameterJdbcTemplate(ds);
	}
	
	/**
	 * A placeholder such as :age is read through getAge(); a placeholder with no matching getter
	 * fails when the sql runs, not here.
	 */
	static SqlParameterSource source(BaseModel param)
	{
		return new BeanPropertySqlParameterSource(param);
	}
	
	@Override
	public int update(String sql, Map<String, ?> param)
	{
		return template.update(sql, param);
	}
	
	@Override
	public int update(String sql, BaseModel param)
	{
		return template.update(sql, source(param));
	}
	
	/**
	 * Runs the same template update as update(), so it returns the row count, not a generated key.
	 */
	@Override
	public int insert(String sql, BaseModel param)
	{
		return template.update(sql, source(param));
	}
	
	@Override
	public int insert(String sql, Map<String, Object> data)
	{
		return template.update(sql, data);
	}
	
	@Override
	public <T> T queryForObject(String sql, Map<String, ?> paramMap, Class<T> requiredType)
	{
		return template.queryForObject(sql, paramMap, requiredType);
	}
	
	@Override
	public <T> T queryForObject(String sql, BaseModel param, Class<T> requiredType) throws DataAccessException
	{
		return template.queryForObject(sql, source(param), requiredType);
	}
	
	@Override
	public <T> T queryForObject(String sql, Map<String, ?> paramMap, RowMapper<T> rowMapper) throws DataAccessException
	{
		return template.queryForObject(sql, paramMap, rowMapper);
	}
	
	@Override
	public <T> T queryForObject(String sql, BaseModel param, RowMapper<T> rowMapper) throws DataAccessException
	{
		return template.queryForObject(sql, source(param), rowMapper);
	}
	
	/**
	 * The Integer result is unboxed into an int, so the query must give exactly one non-null
	 * value, as count(*) does.
	 */
	@Override
	public int getCount(String sql, Map<String, Object> param)
	{
		return template.queryForObject(sql, param, Integer.class);
	}
	
	/**
	 * The mapper is called once for each row; a query that matches no rows gives an empty list.
	 */
	@Override
	public <T> List<T> query(String sql, BaseModel param, BaseModel.BaseMapping<T> mapper) throws DataAccessException
	{
		return template.query(sql, source(param), mapper);
	}
	
	/**
	 * Takes no parameters; the extractor reads the whole ResultSet, and whatever it returns
	 * becomes the result.
	 */
	@Override
	public <T> T query(String sql, ResultSetExtractor<T> rse) throws DataAccessException
	{
		return template.query(sql, rse);
	}
	
	@Override
	public <T> List<T> query(String sql, Map<String, ?> paramMap, BaseModel.BaseMapping<T> rowMapper) throws DataAccessException
	{
		return template.query(sql, paramMap, rowMapper);
	}
	
	@Override
	public <T> List<T> query(String sql, SqlParameterSource paramSource, RowMapper<T> rowMapper) throws DataAccessException
	{
		return template.query(sql, paramSource, rowMapper);
	}
	
}
