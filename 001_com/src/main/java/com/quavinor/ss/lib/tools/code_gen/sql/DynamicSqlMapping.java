package com.quavinor.ss.lib.tools.code_gen.sql;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 数据库注解<br/>
 * 会根据方法和参数名整合成需要的sql语句,目前只支持select、insert、update操作<br/>
 *
 * @see DynamicSqlParam
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface DynamicSqlMapping
{

}
