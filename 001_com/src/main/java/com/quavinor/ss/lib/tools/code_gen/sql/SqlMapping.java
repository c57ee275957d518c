package com.quavinor.ss.lib.tools.code_gen.sql;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 数据库注解<br/>
 * 使用javaspring_sql自带mapping对象与各类型数据直接对应<br/>
 *
 * @see SqlParam
 */
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.CLASS)
public @interface SqlMapping
{

    /**
     * 对象数据的class构造路径<br/>
     * 将sql.limit到clazz.size()
     *
     * @return 对象数据的class构造路径
     * @see #sqls()
     */
    String[] clazzs();

    /**
     * sql构成
     *
     * @return sql构成<br/>
     * 每一条sql相应集合<code>set_map.get(clazz.get(index))</code>中
     * @see #names()
     */
    String[] sqls();

    /**
     * sql构成中所需参数 <code>names[i]</code>
     *
     * @return sql构成中所需参数
     * @see #sqls()
     */
    String[] params() default {};

    /**
     * 映射redis-key数值的字段名集合
     *
     * @return 映射redis-key数值的字段名集合
     */
    String[] rediss() default {};

    /**
     * 映射http-url数值的字段名集合
     *
     * @return 映射http-url数值的字段名集合
     */
    String[] https() default {};

    /**
     * 选择的返回类型<br/>
     * 可以为null,只会返回{@link SqlMapping#clazzs()}以外的其他属性数值
     *
     * @return 类全名
     */
    String retClazz();

    /**
     * 集合最外层单位映射<br/>
     * 方法返回对象包含参数<br/>
     * 对象数据名称,即sql对应对象的table
     *
     * @return 名称数组
     */
    String[] names();

    /**
     * 数据转换使用的公式方法名<br/>
     * 默认方法名buildData(指定方法名方法需要为public以上权限,因为只会调用,不涉及各类修改)<br/>
     * 方法的参数<br/>
     * 为<br/>
     * List<Model> 查询出来的数据库实体类结果集合<br/>
     * Object[] sql字段对照names的数值结果数组<br/>
     * List<Object[]>对应<br/>
     * 返回值:<br/>
     * 数据库实体类结构体
     *
     * @return 方法名
     * @see #names()
     */
    String transformerMethodName() default "buildData";
}
