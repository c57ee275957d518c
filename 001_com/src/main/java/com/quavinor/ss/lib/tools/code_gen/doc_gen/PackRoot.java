/*
 * Declares a package-level marker holding an optional context string, kept in class files only.
 */
package com.quavinor.ss.lib.tools.code_gen.doc_gen;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.PACKAGE)
public @interface PackRoot {
    String context() default "";
}
