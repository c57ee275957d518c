package com.quavinor.ss.lib.tools.code_gen.controllers;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * this is used for generator to build controller stub
 * Annotation Type ControllerStub
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ControllerStub {
    /**
     * Runtime retention, so a generator can read these values by reflection. An empty value means
     * no context.
     */
    String value() default ""; //context on controllers
    String name(); //bean name
    String clazz(); //class name
    /**
     * The default holds the literal token {className}. It is not expanded by this annotation.
     */
    String implClass() default "{className}Impl"; //defined for new class
    boolean needBuild() default true; //should build
}
