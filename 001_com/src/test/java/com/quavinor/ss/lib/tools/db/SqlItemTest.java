/*
 * Checks that SqlItem turns a SqlType, a table, a column array and a parameter array into one
 * exact SQL string, and that raw SQL passes through SqlItem's parser check. Keyword columns such
 * as desc, count and order are backquoted in the SQL text, while their placeholders keep the bare
 * names. Two tests run the generated statements on an H2 database built by DbHandlerTest.h2
 * through DbHandler. This shows that the quoting and the missing where clause are accepted by a
 * real engine. A BaseModel subclass checks that BaseModel's instance builders give the same
 * strings.
 */
package com.quavinor.ss.lib.tools.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.quavinor.ss.lib.tools.code_gen.model.BaseModel;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;

class SqlItemTest {

    /**
     * The item name is built from the type alone, so every call with the same type reuses one name
     * whatever the table or columns.
     */
    static String sql(SqlType type, String table, String[] fields, String[] param) {
        return SqlItem.newIntance("t_" + type, type, table, fields, param).getSql();
    }

    @Test
    void templatesGiveSqlForEveryType() {
        // Only desc is quoted here; id and the where column name are plain, and each where column
        // becomes column=:column.
        assertEquals("select id,`desc` from user where name=:name",
                sql(SqlType.select, "user", new String[]{"id", "desc"}, new String[]{"name"}));
        // Several where parameters are joined with and, and selectList adds the limit placeholders
        // start and count after them.
        assertEquals("select id,name from user where name=:name and age=:age limit :start,:count",
                sql(SqlType.selectList, "user", new String[]{"id", "name"}, new String[]{"name", "age"}));
        // The sixth argument lists the order-by columns, which are quoted in the same way as
        // selected columns.
        assertEquals("select id,name from user where name=:name order by age,`desc`",
                SqlItem.newIntance("t_o", SqlType.selectOrdering, "user", new String[]{"id", "name"},
                        new String[]{"name"}, new String[]{"age", "desc"}).getSql());
        assertEquals("update user set name=:name,age=:age where id=:id",
                sql(SqlType.update, "user", new String[]{"name", "age"}, new String[]{"id"}));
        // With null parameters the insert reuses the field names as placeholders, while at 35 a
        // parameter array renames them by position (id gets :a, name gets :b).
        assertEquals("insert into user (id,name) values (:id,:name)",
                sql(SqlType.insert, "user", new String[]{"id", "name"}, null));
        assertEquals("insert into user (id,name) values (:a,:b)",
                sql(SqlType.insert, "user", new String[]{"id", "name"}, new String[]{"a", "b"}));
        assertEquals("delete from user where id=:id", sql(SqlType.delete, "user", null, new String[]{"id"}));
        // With no where parameters the delete keeps a trailing space and has no where clause.
        assertEquals("delete from user ", sql(SqlType.delete, "user", null, null));
        // For create_table, the parameter array gives each column's type by position, and the
        // double space before IF NOT EXISTS is part of the expected text.
        assertEquals("create table  IF NOT EXISTS user (id int,name varchar(20))",
                sql(SqlType.create_table, "user", new String[]{"id", "name"}, new String[]{"int", "varchar(20)"}));
        // For create_index, fields holds the index name and the parameter array holds the indexed
        // columns.
        assertEquals("create index IF NOT EXISTS idx_name on user (name)",
                sql(SqlType.create_index, "user", new String[]{"idx_name"}, new String[]{"name"}));
    }

    @Test
    void rawSqlIsCheckedByTheParser() {
        String good = "select id from user where id=:id";
        assertEquals(good, SqlItem.newIntance("raw_good", SqlType.select, good).getSql());
        // A statement the parser cannot read fails at construction with the message sql illegal,
        // not later when getSql is called.
        IllegalArgumentException ex = assertThrows(IllegalArgumentException.class,
                () -> SqlItem.newIntance("raw_bad", SqlType.select, "selec id fro user"));
        assertEquals("sql illegal", ex.getMessage());
    }

    @Test
    void sameNameAndColumnsOnAnotherTableGetTheirOwnSql() {
        // The two tables use the same item name and columns, yet each must produce SQL for its own
        // table.
        assertEquals("select id from a where id=:id", sql(SqlType.select, "a", new String[]{"id"}, new String[]{"id"}));
        assertEquals("select id from b where id=:id", sql(SqlType.select, "b", new String[]{"id"}, new String[]{"id"}));
        String[] id = {"id"};
        assertEquals("select id from a where id=:id order by id",
                SqlItem.newIntance("o", SqlType.selectOrdering, "a", id, id, id).getSql());
        assertEquals("select id from b where id=:id order by id",
                SqlItem.newIntance("o", SqlType.selectOrdering, "b", id, id, id).getSql());
    }

    @Test
    void keywordColumnsAreQuotedWhereverWrittenAndBoundByBareNames() {
        String[] columns = {"id", "count", "order"};
        String create = sql(SqlType.create_table, "lot", columns, new String[]{"int", "int", "int"});
        String insert = sql(SqlType.insert, "lot", columns, null);
        String update = sql(SqlType.update, "lot", new String[]{"order"}, new String[]{"id"});
        String select = sql(SqlType.select, "lot", new String[]{"id"}, new String[]{"order"});
        assertEquals("create table  IF NOT EXISTS lot (id int,`count` int,`order` int)", create);
        assertEquals("insert into lot (id,`count`,`order`) values (:id,:count,:order)", insert);
        // Checked after four builds, this shows the builders left the caller's array holding bare
        // names rather than the quoted forms.
        assertEquals("[id, count, order]", List.of(columns).toString());
        assertEquals("update lot set `order`=:order where id=:id", update);
        assertEquals("select id from lot where `order`=:order", select);
        // BaseModel.buildInsert quotes order in the same way.
        assertEquals("insert into lot (id,`order`) values (:id,:order)",
                new Member().insert(List.of("id", "order"), "lot"));

        // Each statement runs once in order: create, insert (1 row), update setting order from 3
        // to 4 (1 row), then select by the new order value finds id 1.
        DbHandler db = new DbHandler(DbHandlerTest.h2("keywords"));
        db.update(create, Map.of());
        assertEquals(1, db.insert(insert, Map.<String, Object>of("id", 1, "count", 7, "order", 3)));
        assertEquals(1, db.update(update, Map.of("id", 1, "order", 4)));
        assertEquals(1, db.queryForObject(select, Map.of("order", 4), Integer.class));
    }

    @Test
    void selectWithoutWhereParametersKeepsNamesThatContainWhere() {
        // The null, empty and null where parameters give SQL with no where clause, while the
        // column name anywhere, which contains where, stays whole.
        String select = sql(SqlType.select, "place", new String[]{"sku", "anywhere"}, null);
        String list = sql(SqlType.selectList, "place", new String[]{"sku", "anywhere"}, new String[0]);
        String ordering = SqlItem.newIntance("t_o", SqlType.selectOrdering, "place", new String[]{"sku", "anywhere"},
                null, new String[]{"anywhere"}).getSql();
        assertEquals("select sku,anywhere from place", select);
        assertEquals("select sku,anywhere from place limit :start,:count", list);
        assertEquals("select sku,anywhere from place order by anywhere", ordering);

        DbHandler db = new DbHandler(DbHandlerTest.h2("where_names"));
        db.update("create table place (sku int, anywhere varchar(9))", Map.of());
        db.insert("insert into place values (:sku, :anywhere)", Map.<String, Object>of("sku", 1, "anywhere", "here"));
        RowMapper<String> anywhere = (rs, i) -> rs.getString("anywhere");
        // The select and ordering statements have no placeholders and so take an empty map, while
        // the list statement binds start 0 and count 5 to its limit.
        assertEquals("here", db.queryForObject(select, Map.of(), anywhere));
        assertEquals("here", db.queryForObject(ordering, Map.of(), anywhere));
        assertEquals(List.of("here"), db.query(list, new MapSqlParameterSource("start", 0).addValue("count", 5), anywhere));
    }

    /**
     * Subclass used so the test can call BaseModel's instance builders.
     */
    static class Member extends BaseModel {
        final List<String> fields = List.of("id", "name");

        String[] helpers() {
            // The order of this array matters, since the test reads the results by index 0 to 3,
            // and the trailing true in the last call is what adds the limit clause.
            return new String[]{buildInsert(fields, "member"),
                    buildUpdateByPrimaryKey(fields, "member", new String[]{"id"}),
                    buildSelectByFields(new String[]{"id", "name"}, "member", List.of("name")),
                    buildSelectByFields(new String[]{"id", "name"}, "member", List.of("name"), true)};
        }

        String insert(List<String> columns, String table) {
            return buildInsert(columns, table);
        }
    }

    @Test
    void baseModelHelpersBuildFromTemplates() {
        String[] sqls = new Member().helpers();
        assertEquals("insert into member (id,name) values (:id,:name)", sqls[0]);
        // The update sets every listed field, id included, and also uses id in its where clause.
        assertEquals("update member set id=:id,name=:name where id=:id", sqls[1]);
        assertEquals("select id,name from member where name=:name", sqls[2]);
        assertEquals("select id,name from member where name=:name limit :start,:count", sqls[3]);
    }
}
