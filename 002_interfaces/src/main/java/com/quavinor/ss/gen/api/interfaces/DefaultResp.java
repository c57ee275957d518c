/*
 * Package-only annotation, kept in class files but not readable by runtime reflection, holding
 * DefaultRespConf entries.
 */
package com.quavinor.ss.gen.api.interfaces;

import com.quavinor.ss.gen.api.interfaces.base_resp.DefaultRespConf;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 针对被注解的内容设置默认 http 处理器
 */
@Target(value = {ElementType.PACKAGE})
@Retention(value = RetentionPolicy.CLASS)
public @interface DefaultResp {

	// Required with no default; an empty array is allowed.
	DefaultRespConf[] confs();
}
