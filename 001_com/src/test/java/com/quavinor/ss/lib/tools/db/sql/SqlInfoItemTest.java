/*
 * Tests SqlSelectInfoItem, SqlInsertInfoItem, SqlGen and BaseModel's static builders by comparing
 * the SQL they build to exact text. Some results are also run on a shared in-memory H2 database
 * set up once in bars(). That database holds schema bars with the tables lot, gadget, shelf and
 * room, plus history, which starts empty. One test captures standard output to check the
 * statements SqlGen.main2 prints, and another fills history through an insert-from-select. All
 * tests share the static db, so rows written by one test stay visible to the others.
 */
package com.quavinor.ss.lib.tools.db.sql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.quavinor.ss.lib.tools.code_gen.model.BaseModel;
import com.quavinor.ss.lib.tools.db.DbHandler;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;

class SqlInfoItemTest {

    /**
     * The first statement main2 prints, which is also expected nested inside the third,
     * insert-from-select, line.
     */
    static final String SELECT = "SELECT count(*) AS count_, grain_dealer.test.b AS b, ta_team.tname AS tname, "
            + "ta_team.mid AS mid, ta_team.ttype AS ttype, ta_team.tstate AS tstate, ta_team.id AS id "
            + "FROM grain_dealer.test INNER JOIN grain_dealer.team AS ta_team ON ta_team.mid = grain_dealer.test.id "
            + "AND ta_team.tname = grain_dealer.test.name WHERE grain_dealer.test.wh1 = :wh1 "
            + "AND grain_dealer.test.wh2 = :wh2 AND ta_team.jwh1 = :jwh1 AND ta_team.jwh2 = :jwh2";
    /**
     * Created once in bars() and shared by every test.
     */
    static DbHandler db;

    @BeforeAll
    static void bars() {
        JdbcDataSource ds = new JdbcDataSource();
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive between connections, so the tables
        // created here remain. MySQL mode matches the MySQL-style statements being tested, such as
        // LIMIT :start, :count.
        ds.setURL("jdbc:h2:mem:bars;MODE=MySQL;DB_CLOSE_DELAY=-1");
        db = new DbHandler(ds);
        // The seed rows fix the expected results. Grade A in lot holds ids 3, 1 and 4, inserted
        // out of order. Gadget shelf 1 holds skus 1, 2 and 4 at prices 5, 20 and 50, and shelf 2
        // holds skus 3 and 5 at 40 and 3. Shelf 1 is in the north zone.
        for (String sql : new String[]{"create schema bars",
                "create table bars.lot (id int, name varchar(9), grade varchar(9))",
                "insert into bars.lot values (3, 'c', 'A'), (1, 'a', 'A'), (2, 'b', 'B'), (4, 'd', 'A')",
                "create table bars.gadget (sku int, title varchar(9), price int, shelf_no int)",
                "insert into bars.gadget values (1, 'pen', 5, 1), (2, 'cup', 20, 1), (3, 'lamp', 40, 2), (4, 'desk', 50, 1), (5, 'clip', 3, 2)",
                "create table bars.shelf (id int, label varchar(9), zone varchar(9), room_ref int)",
                "insert into bars.shelf values (1, 'top', 'north', 1), (2, 'low', 'south', 1)",
                "create table bars.room (room_id int, name varchar(9))",
                "insert into bars.room values (1, 'hall')",
                "create table bars.history (arch_sku int, arch_title varchar(9), arch_price int)"}) {
            db.update(sql, Map.of());
        }
    }

    static List<Integer> skus(String sql, Map<String, ?> param) {
        // Maps each row to its sku column.
        return db.query(sql, new MapSqlParameterSource(param), (rs, i) -> rs.getInt("sku"));
    }

    @Test
    void main2BuildsEachStatementOnce() {
        // System.out is redirected to capture main2's printed lines and is restored in finally,
        // even if main2 throws.
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true, StandardCharsets.UTF_8));
        try {
            SqlGen.main2(new String[0]);
        } finally {
            System.setOut(out);
        }
        // Exactly five lines in this order, so no statement is printed twice.
        assertEquals(List.of(SELECT,
                "INSERT INTO grain_dealer.hello (grain_dealer.hello.what, grain_dealer.hello.saf) VALUES (:what, now())",
                "INSERT INTO grain_dealer.hello (grain_dealer.hello.what, grain_dealer.hello.saf) (" + SELECT + ")",
                "UPDATE grain_dealer.update_ts, grain_dealer.team AS ta_team SET grain_dealer.update_ts.what = :what, "
                        + "grain_dealer.update_ts.saf = now(), ta_team.tname = :tname, ta_team.mid = :mid, "
                        + "ta_team.ttype = :ttype, ta_team.tstate = :tstate, ta_team.id = :id "
                        + "WHERE grain_dealer.update_ts.id = :id AND grain_dealer.update_ts.page = :page "
                        + "AND ta_team.jwh1 = :jwh1 AND ta_team.jwh2 = :jwh2 "
                        + "AND ta_team.mid = grain_dealer.update_ts.id AND ta_team.tname = grain_dealer.update_ts.name",
                "SELECT *, ta_team.tname AS tname, ta_team.mid AS mid, ta_team.ttype AS ttype, ta_team.tstate AS tstate, "
                        + "ta_team.id AS id FROM tb INNER JOIN grain_dealer.team AS ta_team "
                        + "ON ta_team.mid = tb.id AND ta_team.tname = tb.name "
                        + "WHERE state = 0 AND ta_team.jwh1 = :jwh1 AND ta_team.jwh2 = :jwh2 "
                        + "ORDER BY tb.name ASC, tb.state DESC LIMIT :start, :count"),
                List.of(buf.toString(StandardCharsets.UTF_8).split("\n")));
    }

    @Test
    void repeatedBuildsAndGenerateSqlSelectAgree() {
        // The parsed statement's where clause is joined by AND to the item's where column c, and
        // its ORDER BY id stays ahead of the added a DESC.
        SqlSelectInfoItem parsed = new SqlSelectInfoItem("db");
        parsed.setStatement("select * from tb where state=0 order by id");
        parsed.setSlMainTableItem("tb", new String[]{"a"}, new String[]{"c"}, null);
        parsed.addOrder(false, "a");
        String first = parsed.buildSql();
        assertEquals("SELECT *, db.tb.a AS a FROM db.tb WHERE state = 0 AND db.tb.c = :c ORDER BY id, db.tb.a DESC LIMIT :start, :count", first);
        // Calling buildSql a second time must not add the where, order or limit parts again.
        assertEquals(first, parsed.buildSql());

        SqlSelectInfoItem info = new SqlSelectInfoItem("db");
        // Each argument of the function column is qualified, and the alias is made from the
        // expression: max(a,b) becomes max_a_b_.
        info.setSlMainTableItem("tb", new String[]{"max(a,b)"}, new String[]{"c"}, "p");
        String sql = info.buildSql();
        assertEquals("SELECT max(db.tb.a, db.tb.b) AS max_a_b_ FROM db.tb WHERE db.tb.c = :c LIMIT :start, :count", sql);
        assertEquals(sql, SqlGen.generateSqlSelect(info));
    }

    @Test
    void limitedSelectRunsWithNamedLimitParameters() {
        // The arguments are schema, table, selected fields, where fields, ascending order fields
        // and descending order fields.
        String sql = BaseModel.buildSelectByFields("bars", "lot", List.of("id", "name"), List.of("grade"), List.of("id"), null);
        assertEquals("SELECT bars.lot.id AS id, bars.lot.name AS name FROM bars.lot WHERE bars.lot.grade = :grade "
                + "ORDER BY bars.lot.id ASC LIMIT :start, :count", sql);
        // Grade A sorted by id gives names a, c and d, and start 1 skips a, so a count of 5
        // returns c and d.
        List<String> names = db.query(sql, Map.of("grade", "A", "start", 1, "count", 5), new BaseModel.BaseMapping<String>() {
            @Override
            public String mapRow(ResultSet rs, int i) throws SQLException {
                return rs.getString("name");
            }
        });
        assertEquals(List.of("c", "d"), names);
    }

    @Test
    void joinsOrdersAndParsedOrKeepTheirMeaning() {
        SqlSelectInfoItem item = new SqlSelectInfoItem("bars");
        // Turning the limit off removes the LIMIT :start, :count suffix.
        item.setLimit(false);
        // The parsed OR must be wrapped in parentheses before the join's zone condition is ANDed
        // on, or the zone test would apply to only one branch.
        item.setStatement("select sku from bars.gadget where price < 10 or price > 30");
        // The alias becomes sf_shelf. The condition {id, null, shelf_no} joins sf_shelf.id to the
        // main table's shelf_no, where null means the main table.
        item.addJoinTableItem("shelf", new String[]{"label"}, new String[][]{{"id", null, "shelf_no"}},
                new String[]{"zone"}, "sf", true);
        // A second entry of sf_shelf chains the room join onto the shelf alias instead of onto the
        // main table.
        item.addJoinTableItem("room", new String[]{"name"}, new String[][]{{"room_id", "sf_shelf", "room_ref"}},
                new String[0], "rm", true);
        item.addOrder("sf", "shelf", false, "label");
        String sql = item.buildSql();
        assertEquals("SELECT sku, sf_shelf.label AS label, rm_room.name AS name FROM bars.gadget "
                + "INNER JOIN bars.shelf AS sf_shelf ON sf_shelf.id = bars.gadget.shelf_no "
                + "INNER JOIN bars.room AS rm_room ON rm_room.room_id = sf_shelf.room_ref "
                + "WHERE (price < 10 OR price > 30) AND sf_shelf.zone = :zone ORDER BY sf_shelf.label DESC", sql);
        // Price below 10 or above 30 matches skus 1, 3, 4 and 5, and the north zone keeps those on
        // shelf 1, which are 1 and 4. The list is sorted because both rows have the label top, so
        // ORDER BY leaves their order open.
        List<Integer> found = skus(sql, Map.of("zone", "north"));
        Collections.sort(found);
        assertEquals(List.of(1, 4), found);

        SqlSelectInfoItem aliased = new SqlSelectInfoItem("bars");
        aliased.setLimit(false);
        // The statement uses the table alias g, and the added order column is qualified with that
        // alias.
        aliased.setStatement("select g.sku, g.price from bars.gadget g where g.shelf_no = 2");
        aliased.addOrder(true, "price");
        sql = aliased.buildSql();
        assertEquals("SELECT g.sku, g.price FROM bars.gadget g WHERE g.shelf_no = 2 ORDER BY g.price ASC", sql);
        // Shelf 2 holds sku 3 at price 40 and sku 5 at price 3, so ascending price gives 5 then 3.
        assertEquals(List.of(5, 3), skus(sql, Map.of()));
    }

    @Test
    void insertFromSelectPairsColumnsInOrderAndCopiesGiveTheSameSql() {
        SqlSelectInfoItem select = new SqlSelectInfoItem("bars");
        select.setSlMainTableItem("gadget", new String[]{"sku", "title", "price"}, new String[]{"shelf_no"}, null);
        select.addOrder(false, "price");
        SqlInsertInfoItem insert = new SqlInsertInfoItem("bars");
        insert.setUpMainTableItem("history", new String[]{"arch_sku", "arch_title", "arch_price"}, null);
        // With select-insert on, the insert takes its rows from the select item in place of
        // VALUES, pairing columns by position: arch_sku with sku, arch_title with title and
        // arch_price with price.
        insert.setSelectInsert(true);
        insert.setItem(select);
        String sql = insert.buildSql();
        assertEquals("INSERT INTO bars.history (bars.history.arch_sku, bars.history.arch_title, bars.history.arch_price) "
                + "(SELECT bars.gadget.sku AS sku, bars.gadget.title AS title, bars.gadget.price AS price FROM bars.gadget "
                + "WHERE bars.gadget.shelf_no = :shelf_no ORDER BY bars.gadget.price DESC LIMIT :start, :count)", sql);
        // The copy constructors must rebuild the same text, including for an item built from a
        // parsed statement.
        assertEquals(sql, new SqlInsertInfoItem(insert).buildSql());
        assertEquals(select.buildSql(), new SqlSelectInfoItem(select).buildSql());
        SqlSelectInfoItem parsed = new SqlSelectInfoItem("bars");
        parsed.setStatement("select sku from bars.gadget where price > 1");
        assertEquals(parsed.buildSql(), new SqlSelectInfoItem(parsed).buildSql());

        // H2 refuses qualified columns in an insert's column list, which MySQL and MariaDB accept.
        assertEquals(2, db.update(sql.replace("bars.history.", ""), Map.of("shelf_no", 2, "start", 0, "count", 5)));
        // Shelf 2 copied two rows, and sku 3 arrives with its title and price.
        assertEquals("lamp 40", db.queryForObject("select concat(arch_title, ' ', arch_price) from bars.history where arch_sku = 3",
                Map.of(), String.class));
    }

    @Test
    void statementsThatCannotBeUsedAreRefused() {
        SqlSelectInfoItem item = new SqlSelectInfoItem("db");
        // A non-select statement or one that cannot be parsed returns false, while a union is
        // refused with an exception.
        assertFalse(item.setStatement("delete from tb where id=1"));
        assertFalse(item.setStatement("select from where"));
        assertThrows(IllegalArgumentException.class, () -> item.setStatement("select a from x union select a from y"));
        SqlInsertInfoItem insert = new SqlInsertInfoItem("db");
        // Insert items take no joins through either overload, whether the where columns come as an
        // array or as a map of operation types.
        assertThrows(UnsupportedOperationException.class, () -> insert.addJoinTableItem("team",
                new String[]{"id"}, new String[0][], new String[]{"x"}, "ta", true));
        assertThrows(UnsupportedOperationException.class, () -> insert.addJoinTableItem("team",
                new String[]{"id"}, new String[0][], Map.of("x", OperationType.eq), "ta", false));
    }

    @Test
    void baseModelStaticBuilders() {
        // Ascending order fields come before descending ones in the ORDER BY.
        assertEquals("SELECT db.t.a AS a, db.t.b AS b FROM db.t WHERE db.t.c = :c ORDER BY db.t.b ASC, db.t.a DESC LIMIT :start, :count",
                BaseModel.buildSelectByFields("db", "t", List.of("a", "b"), List.of("c"), List.of("b"), List.of("a")));
        assertEquals("SELECT count(*) AS count_ FROM db.t WHERE db.t.c = :c",
                BaseModel.buildGetCountByFields("db", "t", List.of("c")));
        assertEquals("INSERT INTO db.t (db.t.a, db.t.b) VALUES (:a, :b)", BaseModel.buildSqlInsert("db", "t", List.of("a", "b")));
        assertEquals("UPDATE db.t SET db.t.a = :a WHERE db.t.c = :c", BaseModel.buildSqlUpdate("db", "t", List.of("a"), Set.of("c")));
        // An update with no fields to set is refused before any SQL is built.
        IllegalArgumentException ex = assertThrows(IllegalArgumentException.class,
                () -> BaseModel.buildSqlUpdate("db", "t", List.of(), Set.of("c")));
        assertEquals("not update fields", ex.getMessage());
    }
}
