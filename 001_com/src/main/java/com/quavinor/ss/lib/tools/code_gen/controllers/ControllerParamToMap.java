/*
 * Marks a parameter with a list of keys, kept at run time so reflection can read them.
 */
package com.quavinor.ss.lib.tools.code_gen.controllers;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface ControllerParamToMap {
    String[] keys();
}
