package com.quavinor.ss.lib.tools.db;

import com.quavinor.ss.lib.tools.code_gen.model.BaseModel;

import java.util.List;
import java.util.Map;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;

/**
 * Database access contract; writes and reads are split so an implementation may route them to
 * different connections.
 */
public interface DbInterface
{

    /**
     * 执行一次sql语句
     *
     * @param sql    sql语句
     * @param param  参数类型 "field":参数值 例如 "user_id":"114514"
     */
    int update(String sql, Map<String, ?> param);

    /**
     * 执行一次sql语句
     *
     * @param sql    sql语句
     * @param param  参数对象
     */
    int update(String sql, BaseModel param);


    /**
     * 插入一条json数据
     *
     * @param sql   sql语句
     * @param param 要插入的Json 字段与数据 {field:value}
     */
    public int insert(String sql, BaseModel param);

    /**
     * 插入一条json数据
     *
     * @param sql  sql语句
     * @param data 要插入的Json 字段与数据 {field:value}
     */
    public int insert(String sql, Map<String, Object> data);

    /**
     * 查询一条json数据
     *
     * @param sql          sql查询语句 sql.add(:a,:b);
     * @param paramMap     参数值 {a:3,b:5}
     * @param requiredType 查询出数据的类型
     */
    public <T> T queryForObject(String sql, Map<String, ?> paramMap,
                                Class<T> requiredType);

    /**
     * 查询一条 json 数据
     *
     * @param sql          查询语句
     * @param param        参数
     * @param requiredType 查询出数据的类型
     * @return 结果集
     * @throws DataAccessException
     */
    public <T> T queryForObject(String sql, BaseModel param, Class<T> requiredType) throws DataAccessException;

    /**
     * 查询一条 json 数据
     *
     * @param sql       查询语句
     * @param paramMap  参数 例如 {"user_id":"3"}
     * @param rowMapper 结果映射
     * @return 结果集
     * @throws DataAccessException
     */
    public <T> T queryForObject(String sql, Map<String, ?> paramMap,
                                RowMapper<T> rowMapper) throws DataAccessException;

    /**
     * 查询一条 json 数据
     *
     * @param sql       查询语句
     * @param param     参数
     * @param rowMapper 结果映射
     * @return 结果集
     * @throws DataAccessException
     */
    public <T> T queryForObject(String sql, BaseModel param, RowMapper<T> rowMapper) throws DataAccessException;

    /**
     * 获取条数 如 "count(*)"
     *
     * @param sql    sql语句
     * @param param  参数
     * @return 返回数据
     */
    public int getCount(String sql,
                        Map<String, Object> param);

    /**
     * 查询sql 返回使用mapper 将返回的结果集进行转化
     *
     * @param sql          sql语句
     * @param param        参数
     * @param mapper       结果映射
     * @param <T>          返回的列表类型
     * @return 返回List
     * @throws DataAccessException
     */
    public <T> List<T> query(String sql, BaseModel param, final BaseModel.BaseMapping<T> mapper) throws DataAccessException;

    /**
     * 使用回调接口方案查询<br/>
     * 注意sql修改语句和字段同步
     *
     * @param sql sql语句
     * @param rse 返回字段
     * @return 字段的键值对，根据转换返回List
     * @throws DataAccessException
     */
    public <T> T query(String sql, ResultSetExtractor<T> rse) throws DataAccessException;

    /**
     * Unlike the overload taking BaseModel, parameters come from a map keyed by the named
     * placeholders in the sql.
     */
    public <T> List<T> query(String sql, Map<String, ?> paramMap,
                             BaseModel.BaseMapping<T> rowMapper) throws DataAccessException;

    /**
     * Lets callers pass any Spring SqlParameterSource and a plain RowMapper instead of the
     * BaseModel mapping types.
     */
    public <T> List<T> query(String sql, SqlParameterSource paramSource,
                             RowMapper<T> rowMapper) throws DataAccessException;
}
