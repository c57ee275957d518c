package com.quavinor.ss.lib.tools.db.api.interfaces.mappers;

/**
 * 说明: 映射器的基础接口
 **/
public interface _ObjMapper {
}
