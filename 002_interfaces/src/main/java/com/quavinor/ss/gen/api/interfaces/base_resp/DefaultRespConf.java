package com.quavinor.ss.gen.api.interfaces.base_resp;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * One default http handler setting, listed in DefaultResp's confs.
 */
@Retention(value = RetentionPolicy.CLASS)
public @interface DefaultRespConf {
}
