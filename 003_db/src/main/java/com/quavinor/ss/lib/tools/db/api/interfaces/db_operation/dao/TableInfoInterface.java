package com.quavinor.ss.lib.tools.db.api.interfaces.db_operation.dao;

/**
 * 说明: 表信息接口
 **/
public interface TableInfoInterface {
}
