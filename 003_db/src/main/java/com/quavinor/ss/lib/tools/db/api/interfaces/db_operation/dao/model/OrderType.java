package com.quavinor.ss.lib.tools.db.api.interfaces.db_operation.dao.model;

/**
 * 说明: 排序类型
 **/
public enum OrderType {
}
