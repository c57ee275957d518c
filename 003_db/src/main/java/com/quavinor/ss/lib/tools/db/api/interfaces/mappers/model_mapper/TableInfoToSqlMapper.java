package com.quavinor.ss.lib.tools.db.api.interfaces.mappers.model_mapper;

import com.quavinor.ss.lib.tools.db.api.interfaces.db_operation.dao.TableInfoInterface;
import com.quavinor.ss.lib.tools.db.api.interfaces.db_operation.dao.model.LogicalOpType;
import com.quavinor.ss.lib.tools.db.api.interfaces.db_operation.dao.model.OrderType;
import com.quavinor.ss.lib.tools.db.api.interfaces.mappers._ObjMapper;
import com.quavinor.ss.lib.tools.db.dto_base.model.AbstractBaseModel;

import java.util.Map;
import java.util.Set;

/**
 * 说明: 函数映射器接口
 * <p>
 *
 * @Description 函数映射器
 **/
public interface TableInfoToSqlMapper<T extends AbstractBaseModel> extends _ObjMapper{

    /**
     * 封装 insert 语句
     *
     * @param tableInfo
     * @return
     */
    String getInsertSql(TableInfoInterface tableInfo);

    /**
     * 封装 insert 语句(经过非空处理)
     *
     * @param tableInfo
     * @param nonNullProperties
     * @return
     */
    String getInsertSql(TableInfoInterface tableInfo, Set<String> nonNullProperties);

    /**
     * 封装 updateById 语句
     *
     * @param tableInfo
     * @param nonNullProperties
     * @return
     */
    String getUpdateByIdSql(TableInfoInterface tableInfo,Set<String> nonNullProperties);

    /**
     * 封装 deleteById 语句
     *
     * @param tableInfo
     * @return
     */
    String getDeleteByIdSql(TableInfoInterface tableInfo);

    /**
     * 封装 selectById 语句
     *
     * @param tableInfo
     * @param withProperties
     * @return
     */
    String getSelectByIdSql(TableInfoInterface tableInfo, Set<String> withProperties);

    /**
     * 封装 selectByEqCondition 语句
     *
     * @param tableInfo
     * @param withProperties
     * @param eqProperties
     * @return
     */
    String getSelectByEqConditionSql(TableInfoInterface tableInfo, Set<String> withProperties, Set<String> eqProperties);

    /**
     * 封装 selectByCondition 语句
     *
     * @param tableInfo
     * @param queryMap
     * @param withProperties
     * @param orderMap
     * @return
     */
    String getSelectByConditionSql(TableInfoInterface tableInfo, Map<LogicalOpType,String> queryMap, Set<String> withProperties, Map<String, OrderType> orderMap);

    /**
     * 封装 joinSelectByCondition 语句
     * @param tableInfo
     * @param queryMap
     * @param withProperties
     * @param orderMap
     * @param joinSqls
     */
    String getJoinSelectByConditionSql(TableInfoInterface tableInfo, Map<LogicalOpType,String> queryMap, Set<String> withProperties,Map<String, OrderType> orderMap,String... joinSqls);


}
