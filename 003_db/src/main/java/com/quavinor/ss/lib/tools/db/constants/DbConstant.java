package com.quavinor.ss.lib.tools.db.constants;

import com.quavinor.ss.lib.tools.constants.BaseConstant;

/**
 * 说明: database 包常量类
 * <p>
 *
 * @Description database 包常量类
 **/
public class DbConstant extends BaseConstant{
    /** 分页查询参数名称(int) **/
    public static final String COUNT_PARAM_STR = "count";
    /** 分页查询参数名称(int) **/
    public static final String START_PARAM_STR = "start";

    /** JVM 内 classLoader **/
    public static final ClassLoader classLoader = DbConstant.class.getClassLoader();

}
