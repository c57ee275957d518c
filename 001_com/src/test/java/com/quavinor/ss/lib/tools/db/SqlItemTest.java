package com.quavinor.ss.lib.tools.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.quavinor.ss.lib.tools.code_gen.model.BaseModel;

import java.util.List;

import org.junit.jupiter.api.Test;

class SqlItemTest {

    static String sql(SqlType type, String table, String[] fields, String[] param) {
        return SqlItem.newIntance("t_" + type, type, table, fields, param).getSql();
    }

    @Test
    void templatesGiveSqlForEveryType() {
        assertEquals("select id,`desc` from user where name=:name",
                sql(SqlType.select, "user", new String[]{"id", "desc"}, new String[]{"name"}));
        assertEquals("select id,name from user where name=:name and age=:age limit :start,:count",
                sql(SqlType.selectList, "user", new String[]{"id", "name"}, new String[]{"name", "age"}));
        assertEquals("select id,name from user where name=:name order by age,`desc`",
                SqlItem.newIntance("t_o", SqlType.selectOrdering, "user", new String[]{"id", "name"},
                        new String[]{"name"}, new String[]{"age", "desc"}).getSql());
        assertEquals("update user set name=:name,age=:age where id=:id",
                sql(SqlType.update, "user", new String[]{"name", "age"}, new String[]{"id"}));
        assertEquals("insert into user (id,name) values (:id,:name)",
                sql(SqlType.insert, "user", new String[]{"id", "name"}, null));
        assertEquals("insert into user (id,name) values (:a,:b)",
                sql(SqlType.insert, "user", new String[]{"id", "name"}, new String[]{"a", "b"}));
        assertEquals("delete from user where id=:id", sql(SqlType.delete, "user", null, new String[]{"id"}));
        assertEquals("delete from user ", sql(SqlType.delete, "user", null, null));
        assertEquals("create table  IF NOT EXISTS user (id int,name varchar(20))",
                sql(SqlType.create_table, "user", new String[]{"id", "name"}, new String[]{"int", "varchar(20)"}));
        assertEquals("create index IF NOT EXISTS idx_name on user (name)",
                sql(SqlType.create_index, "user", new String[]{"idx_name"}, new String[]{"name"}));
    }

    @Test
    void rawSqlIsCheckedByTheParser() {
        String good = "select id from user where id=:id";
        assertEquals(good, SqlItem.newIntance("raw_good", SqlType.select, good).getSql());
        IllegalArgumentException ex = assertThrows(IllegalArgumentException.class,
                () -> SqlItem.newIntance("raw_bad", SqlType.select, "selec id fro user"));
        assertEquals("sql illegal", ex.getMessage());
    }

    @Test
    void sameNameAndColumnsOnAnotherTableGetTheirOwnSql() {
        assertEquals("select id from a where id=:id", sql(SqlType.select, "a", new String[]{"id"}, new String[]{"id"}));
        assertEquals("select id from b where id=:id", sql(SqlType.select, "b", new String[]{"id"}, new String[]{"id"}));
    }

    static class Member extends BaseModel {
        final List<String> fields = List.of("id", "name");

        String[] helpers() {
            return new String[]{buildInsert(fields, "member"),
                    buildUpdateByPrimaryKey(fields, "member", new String[]{"id"}),
                    buildSelectByFields(new String[]{"id", "name"}, "member", List.of("name")),
                    buildSelectByFields(new String[]{"id", "name"}, "member", List.of("name"), true)};
        }
    }

    @Test
    void baseModelHelpersBuildFromTemplates() {
        String[] sqls = new Member().helpers();
        assertEquals("insert into member (id,name) values (:id,:name)", sqls[0]);
        assertEquals("update member set id=:id,name=:name where id=:id", sqls[1]);
        assertEquals("select id,name from member where name=:name", sqls[2]);
        assertEquals("select id,name from member where name=:name limit :start,:count", sqls[3]);
    }
}
