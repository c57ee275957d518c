package com.quavinor.ss.lib.tools.db.dto_base.model;

/**
 * 说明: 数据库实体类的基类
 **/
public abstract class AbstractBaseModel {
}
