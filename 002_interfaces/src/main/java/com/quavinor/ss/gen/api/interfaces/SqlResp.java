package com.quavinor.ss.gen.api.interfaces;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标识当前方法将通过 sql 响应进行处理
 */
@Target(value = {ElementType.METHOD})
@Retention(value = RetentionPolicy.CLASS)
public @interface SqlResp {

	/**
	 * sql
	 */
	String sql();

	/**
	 * 数据源 id
	 */
	String dataSourceId();

	/**
	 * 方法名
	 */
	String methodName() default "";
}
