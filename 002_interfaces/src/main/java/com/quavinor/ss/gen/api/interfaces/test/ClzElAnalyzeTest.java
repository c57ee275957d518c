package com.quavinor.ss.gen.api.interfaces.test;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用于类元素分析测试的注解
 */
@Target(value = {ElementType.PARAMETER, ElementType.TYPE})
@Retention(value = RetentionPolicy.CLASS)
public @interface ClzElAnalyzeTest {
}
