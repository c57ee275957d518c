package com.quavinor.ss.lib.tools.code_gen.sql;

/**
 * 接口抽象对象构造与参数<br/>
 * 在{@link SqlRespositoryConfig}注解的接口及抽象类结合使用<br/>
 * 需要被注入的成员,不可定义或私有修饰即可
 *
 */
public abstract class AbstractSqlStore
{

}
