/*
 * Declares a mapper contract, extending _ObjMapper, that turns a model typed as an
 * AbstractBaseModel subtype into a map keyed by strings.
 */
package com.quavinor.ss.lib.tools.db.api.interfaces.mappers.model_mapper;

import com.quavinor.ss.lib.tools.db.api.interfaces.mappers._ObjMapper;
import com.quavinor.ss.lib.tools.db.dto_base.model.AbstractBaseModel;

import java.util.Map;

/**
 * 说明: 对象映射器接口
 * <p>
 *
 * @Description 对象映射器接口
 **/
public interface ModelToMapMapper<T extends AbstractBaseModel> extends _ObjMapper{
    /**
     * Only the String-to-Object map shape is fixed here; implementations choose the keys and
     * values.
     */
    Map<String,Object> toMap(T model);
}
