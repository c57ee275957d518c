/*
 * Declares a marker with an integer level for methods, types or packages, kept in class files but
 * not readable by reflection at run time.
 */
package com.quavinor.ss.lib.tools.code_gen;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * user level
 */
@Target({ElementType.METHOD, ElementType.TYPE, ElementType.PACKAGE})
@Retention(RetentionPolicy.CLASS)
public @interface AuthLevel {
    int value() default 255;

}
