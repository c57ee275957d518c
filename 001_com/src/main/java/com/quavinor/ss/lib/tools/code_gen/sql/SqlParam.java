package com.quavinor.ss.lib.tools.code_gen.sql;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * sql参数注解<br/>
 *
 * @see SqlMapping
 */
@Target({ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface SqlParam
{

    /**
     * 参数名称
     *
     * @return 参数名称
     */
    String value();

    /**
     * 所属group名称
     *
     * @return 所属group名称
     */
    String name() default "";
}
