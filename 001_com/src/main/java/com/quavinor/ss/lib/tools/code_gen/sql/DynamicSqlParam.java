package com.quavinor.ss.lib.tools.code_gen.sql;

import com.quavinor.ss.lib.tools.db.sql.OperationType;
import com.quavinor.ss.lib.tools.db.sql.RelationshipType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 动态sql注解<br/>
 * 可以根据keys动态定义筛选项<br/>
 * eg.<br/>
 * # @DynamicSqlMapping<br/>
 * public abstract List<**Model> querys(@DynamicSqlParam(keys = {
 * "kkbosId", "owener" }, commonOperation=OperationType.eq , operations = {}) String keys);<br/>
 *
 * @see #slot
 * @see #keys
 * @see #operations
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.PARAMETER)
public @interface DynamicSqlParam
{

    /**
     * 指定sql操作数组group对应数据库表
     *
     * @return 数组group对应数据库表
     */
    int slot() default 0;

    /**
     * sql操作数组<br/>
     * 如果为null或空,则使用{@link #commonOperation}
     *
     * @return sql操作数组
     * @see #commonOperation
     */
    OperationType[] operations() default {};

    /**
     * 定义sql操作的字段
     *
     * @return 字段key组
     */
    String[] keys();

    /**
     * sql操作默认操作类型;与{@link #operations()}二选一<br/>
     * 根据Mysql的操作符而得
     *
     * @return sql操作类型
     * @see RelationshipType 关系操作
     */
    OperationType commonOperation() default OperationType.eq;

    /**
     * sql字段组间关系<br/>
     * 每一对{@link DynamicSqlParam#keys()}的关系,在sql语句中动态拼接多个and 与or
     *
     * @return 对{@link DynamicSqlParam#keys()}的关系
     * @see #keys()
     */
    RelationshipType relationShip() default RelationshipType.and;
}
