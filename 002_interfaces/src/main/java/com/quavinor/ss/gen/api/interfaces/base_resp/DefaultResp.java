/*
 * Package-only annotation, not readable by runtime reflection, holding DefaultRespConf entries.
 */
package com.quavinor.ss.gen.api.interfaces.base_resp;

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

	// DefaultRespConf resolves from this same package without an import; confs has no default.
	DefaultRespConf[] confs();
}
