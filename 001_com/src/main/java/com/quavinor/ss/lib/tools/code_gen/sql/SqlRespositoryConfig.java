package com.quavinor.ss.lib.tools.code_gen.sql;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.stereotype.Component;

/**
 * 静态创建sql对象注册接口<br/>
 * 在{@link #implClass}中存放<br/>
 *
 * @see SqlMapping
 * @see DbRespository
 */
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Component
public @interface SqlRespositoryConfig
{

    /**
     * {@linkplain System#getProperty(String)}值<br/>
     * 优先级大于默认crud/mapping<br/>
     *
     * @return 值
     */
    String prop() default "";

    /**
     * 数据库连接对象的名称
     *
     * @return 数据库连接对象的名称
     */
    String dbField() default "db";

    /**
     * 新建注册类名称<br/>
     * 当前对象名称可用{className}表示<br/>
     *
     * @return 新建注册类名称
     */
    String implClass() default "{className}Impl";

    /**
     * 全局SPEL名称的数据对象转化映射集合,例如{@code @Table(name="table_ext")}对象会只会转化为table_ext<br/>
     * 对于相同的SPEL会自动覆盖旧的映射(查询将会用到)<br/>
     * <pre>格式=kv
     *   表达式(需要符合spel语法)
     * 例子:
     *   塞入表达式{@code user_model.shard_id1,user_model.const_value=xxx}
     * </pre>
     *
     * @return 全局SPEL名称
     */
    String[] schemaMapping() default "";

    /**
     * 查询时注入名称的spel数据集合(注入代码会自动注入到方法第一句)<br/>
     * <pre>格式=kv
     *   表达式(需要符合spel语法)
     * 例子:
     *   注入表达式{@code const_value:xxx}
     * </pre>
     *
     * @return 全局SPEL名称
     */
    String[] schemaInjectionMapping() default "";

    /**
     * 跳开的包<br/>
     * 在这些包路径下的对象将会在转化过程中忽略,默认只会转化common包(包含本包范围下的所有类)<br/>
     * 全路径
     *
     * @return 跳开的包路径
     */
    String baseUrl() default "";
}
