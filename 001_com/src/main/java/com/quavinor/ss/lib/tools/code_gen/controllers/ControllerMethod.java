package com.quavinor.ss.lib.tools.code_gen.controllers;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Class retention keeps this in the class file, but reflection cannot read it at runtime.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface ControllerMethod {
    String value(); //http action path
    String name(); //method name
    String returnClazz(); //return class
    /**
     * Defaults to an empty array, so methods need no extra parameters.
     */
    String[] additionParam() default {}; //can name+type only
}
