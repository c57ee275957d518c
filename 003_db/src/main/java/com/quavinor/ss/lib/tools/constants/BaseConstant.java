package com.quavinor.ss.lib.tools.constants;

/**
 * 说明: 常量类的基类
 **/
public class BaseConstant {
}
