package com.quavinor.ss.lib.tools.db.api.interfaces.db_operation.dao.model;

/**
 * 说明: 查询条件的逻辑操作类型
 **/
public enum LogicalOpType {
}
