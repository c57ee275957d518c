package com.quavinor.ss.lib.tools.db.sql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.quavinor.ss.lib.tools.code_gen.model.BaseModel;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class SqlInfoItemTest {

    static final String SELECT = "SELECT count(*) AS count_, grain_dealer.test.b AS b, ta_team.tname AS tname, "
            + "ta_team.mid AS mid, ta_team.tstate AS tstate, ta_team.id AS id, ta_team.ttype AS ttype "
            + "FROM grain_dealer.test INNER JOIN grain_dealer.team AS ta_team ON ta_team.mid = grain_dealer.test.id "
            + "AND ta_team.tname = grain_dealer.test.name WHERE grain_dealer.test.wh2 = :wh2 "
            + "AND grain_dealer.test.wh1 = :wh1 AND ta_team.jwh2 = :jwh2 AND ta_team.jwh1 = :jwh1";

    @Test
    void main2BuildsEachStatementOnce() {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true, StandardCharsets.UTF_8));
        try {
            SqlGen.main2(new String[0]);
        } finally {
            System.setOut(out);
        }
        assertEquals(List.of(SELECT,
                "INSERT INTO grain_dealer.hello (grain_dealer.hello.what, grain_dealer.hello.saf) VALUES (:what, now())",
                "INSERT INTO grain_dealer.hello (grain_dealer.hello.what, grain_dealer.hello.saf) (" + SELECT + ")",
                "UPDATE grain_dealer.update_ts, grain_dealer.team AS ta_team SET grain_dealer.update_ts.what = :what, "
                        + "grain_dealer.update_ts.saf = now(), ta_team.tname = :tname, ta_team.mid = :mid, "
                        + "ta_team.tstate = :tstate, ta_team.id = :id, ta_team.ttype = :ttype "
                        + "WHERE grain_dealer.update_ts.id = :id AND grain_dealer.update_ts.page = :page "
                        + "AND ta_team.jwh2 = :jwh2 AND ta_team.jwh1 = :jwh1 "
                        + "AND ta_team.mid = grain_dealer.update_ts.id AND ta_team.tname = grain_dealer.update_ts.name",
                "SELECT *, ta_team.tname AS tname, ta_team.mid AS mid, ta_team.tstate AS tstate, ta_team.id AS id, "
                        + "ta_team.ttype AS ttype FROM tb INNER JOIN grain_dealer.team AS ta_team "
                        + "ON ta_team.mid = tb.id AND ta_team.tname = tb.name "
                        + "WHERE state = 0 AND ta_team.jwh2 = :jwh2 AND ta_team.jwh1 = :jwh1 "
                        + "ORDER BY tb.name ASC, tb.state DESC LIMIT ?, ?"),
                List.of(buf.toString(StandardCharsets.UTF_8).split("\n")));
    }

    @Test
    void repeatedBuildsAndGenerateSqlSelectAgree() {
        SqlSelectInfoItem parsed = new SqlSelectInfoItem("db");
        parsed.setStatement("select * from tb where state=0 order by id");
        parsed.setSlMainTableItem("tb", new String[]{"a"}, new String[]{"c"}, null);
        parsed.addOrder(false, "a");
        String first = parsed.buildSql();
        assertEquals("SELECT *, db.tb.a AS a FROM db.tb WHERE state = 0 AND db.tb.c = :c ORDER BY id, db.tb.a DESC LIMIT ?, ?", first);
        assertEquals(first, parsed.buildSql());

        SqlSelectInfoItem info = new SqlSelectInfoItem("db");
        info.setSlMainTableItem("tb", new String[]{"max(a,b)"}, new String[]{"c"}, "p");
        String sql = info.buildSql();
        assertEquals("SELECT max(db.tb.a, db.tb.b) AS max_a_b_ FROM db.tb WHERE db.tb.c = :c LIMIT ?, ?", sql);
        assertEquals(sql, SqlGen.generateSqlSelect(info));
    }

    @Test
    void statementsThatCannotBeUsedAreRefused() {
        SqlSelectInfoItem item = new SqlSelectInfoItem("db");
        assertFalse(item.setStatement("delete from tb where id=1"));
        assertFalse(item.setStatement("select from where"));
        assertThrows(IllegalArgumentException.class, () -> item.setStatement("select a from x union select a from y"));
        SqlInsertInfoItem insert = new SqlInsertInfoItem("db");
        assertThrows(UnsupportedOperationException.class, () -> insert.addJoinTableItem("team",
                new String[]{"id"}, new String[0][], new String[]{"x"}, "ta", true));
        assertThrows(UnsupportedOperationException.class, () -> insert.addJoinTableItem("team",
                new String[]{"id"}, new String[0][], java.util.Map.of("x", OperationType.eq), "ta", false));
    }

    @Test
    void baseModelStaticBuilders() {
        assertEquals("SELECT db.t.a AS a, db.t.b AS b FROM db.t WHERE db.t.c = :c ORDER BY db.t.b ASC, db.t.a DESC LIMIT ?, ?",
                BaseModel.buildSelectByFields("db", "t", List.of("a", "b"), List.of("c"), List.of("b"), List.of("a")));
        assertEquals("SELECT count(*) AS count_ FROM db.t WHERE db.t.c = :c",
                BaseModel.buildGetCountByFields("db", "t", List.of("c")));
        assertEquals("INSERT INTO db.t (db.t.a, db.t.b) VALUES (:a, :b)", BaseModel.buildSqlInsert("db", "t", List.of("a", "b")));
        assertEquals("UPDATE db.t SET db.t.a = :a WHERE db.t.c = :c", BaseModel.buildSqlUpdate("db", "t", List.of("a"), Set.of("c")));
        IllegalArgumentException ex = assertThrows(IllegalArgumentException.class,
                () -> BaseModel.buildSqlUpdate("db", "t", List.of(), Set.of("c")));
        assertEquals("not update fields", ex.getMessage());
    }
}
