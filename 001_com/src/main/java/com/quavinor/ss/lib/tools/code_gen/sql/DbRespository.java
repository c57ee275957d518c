package com.quavinor.ss.lib.tools.code_gen.sql;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 多数据库注解<br/>
 * 容器启动时会自动根据方法初始化读写数据库连接<br/>
 * eg.<br/>
 *
 * #{code
 * <br/>
 * public class **Impl extends **{}
 * <br/>
 * <p/>
 *
 * @Override #
 * @DbRespository(mainDb = "symplifyDBInfo", joinedDbs = { "bufferDB", "mallDB" }, joinedConditions = {
 * "channel=qzone" }) #
 * public abstract **Bo select(@SqlParam("channel") @MapKey("channel") String channel,
 * @SqlParam("appId") @MapKey("appId") String appId); # }<br/>
 * #mainDb 主数据库连接字段 #joinedDbs 子数据连接字段数组 #joinedConditions
 * 每个子数据环境与主环境在同一作用域内的唯一表示,使用同一作用域内的字段标注如channel=qzone时,读取指定的在qzone环境batch_id字段
 *
 * @see DbInterface
 * @see SqlParam
 */
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.CLASS)
public @interface DbRespository
{
    /**
     * 主数据库连接字段
     *
     * @return db的引用字段
     * @see DbHandler 主要用此数据库连接结构
     */
    String mainDb();

    /**
     * 子数据连接字段数值
     *
     * @return db的引用字段
     * @see DbHandler 对应的读取数据库连接结构
     */
    String[] joinedDbs() default {};

    /**
     * 作用域与子数据库的对应关系
     *
     * @return db的引用字段
     * @see #joinedConditions
     * @see DbHandler 对应的读取数据库连接结构
     */
    String[] joinedConditions() default {};
}
