/*
 * Marks a type, optionally naming a class; clazzName defaults to an empty string.
 */
package com.quavinor.ss.gen.api.interfaces;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * CLASS retention keeps this out of runtime reflection.
 */
@Target(value = {ElementType.TYPE})
@Retention(value = RetentionPolicy.CLASS)
public @interface SqlRespClass {

	/**
	 * 类名
	 */
	String clazzName() default "";
}
