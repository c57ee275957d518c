/*
 * Runs DbHandler and MultiDbHandler against in-memory H2 databases, with sql built by SqlItem.
 * Each database name is a separate database. DB_CLOSE_DELAY=-1 keeps a database alive while no
 * connection is open, so its data survives between calls. It also lets a second DataSource with
 * the same name see the same rows, which the MultiDbHandler test relies on. The last test checks
 * the errors for a missing write or read side and the RoundRobinSchedule's turn order.
 */
package com.quavinor.ss.lib.tools.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.quavinor.ss.lib.tools._base.RoundRobinSchedule;
import com.quavinor.ss.lib.tools.code_gen.model.BaseModel;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;

class DbHandlerTest {

    static final String[] FIELDS = {"id", "name", "age"};
    /**
     * The field names and column types are parallel arrays: id int primary key, name varchar(20),
     * age int.
     */
    static final String CREATE = SqlItem.newIntance("create", SqlType.create_table, "member", FIELDS,
            new String[]{"int primary key", "varchar(20)", "int"}).getSql();
    static final String INSERT = SqlItem.newIntance("insert", SqlType.insert, "member", FIELDS, null).getSql();
    /**
     * The last array gives the where keys, so this selects all three fields of the row whose id
     * matches :id.
     */
    static final String SELECT = SqlItem.newIntance("select", SqlType.select, "member", FIELDS, new String[]{"id"}).getSql();

    /**
     * The public getters supply :id, :name and :age when a Member is passed as the parameters.
     */
    public static class Member extends BaseModel {
        int id;
        String name;
        int age;

        Member(int id, String name, int age) {
            this.id = id;
            this.name = name;
            this.age = age;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getAge() {
            return age;
        }
    }

    static final BaseModel.BaseMapping<Member> MAPPING = new BaseModel.BaseMapping<Member>() {
        @Override
        public Member mapRow(ResultSet rs, int i) throws SQLException {
            return new Member(rs.getInt("id"), rs.getString("name"), rs.getInt("age"));
        }
    };

    static DataSource h2(String name) {
        JdbcDataSource ds = new JdbcDataSource();
        // Every DataSource built with the same name reaches the same in-memory database.
        ds.setURL("jdbc:h2:mem:" + name + ";MODE=MySQL;DB_CLOSE_DELAY=-1");
        return ds;
    }

    static DbHandler withTable(String name) {
        DbHandler db = new DbHandler(h2(name));
        // CREATE has no placeholders, so an empty map is enough.
        db.update(CREATE, Map.of());
        return db;
    }

    static List<String> names(List<Member> ms) {
        List<String> ret = new ArrayList<>();
        for (Member m : ms) {
            ret.add(m.name);
        }
        return ret;
    }

    @Test
    void runsTemplateSqlOnADataSource() {
        DbHandler db = withTable("single");
        assertEquals(1, db.insert(INSERT, Map.<String, Object>of("id", 1, "name", "ann", "age", 30)));
        assertEquals(1, db.insert(INSERT, new Member(2, "bob", 25)));
        db.insert(INSERT, new Member(3, "cat", 41));
        String update = SqlItem.newIntance("update", SqlType.update, "member", new String[]{"age"}, new String[]{"id"}).getSql();
        assertEquals(1, db.update(update, Map.of("id", 2, "age", 26)));
        // The update sql uses only :age and :id, so the null name is never read.
        assertEquals(1, db.update(update, new Member(3, null, 42)));

        assertEquals("bob", db.queryForObject(SqlItem.newIntance("name", SqlType.select, "member",
                new String[]{"name"}, new String[]{"id"}).getSql(), Map.of("id", 2), String.class));
        assertEquals(26, db.queryForObject(SELECT, new Member(2, null, 0), MAPPING).age);
        assertEquals(42, db.queryForObject(SELECT, Map.of("id", 3), MAPPING).age);
        assertEquals(30, db.queryForObject("select age from member where id=:id", new Member(1, null, 0), Integer.class));

        // selectOrdering sorts by age, and the replace adds a where clause. After the updates the
        // ages are ann 30, bob 26 and cat 42, so age>20 gives bob, ann, cat; age>29 gives ann,
        // cat; and age>40 gives only cat.
        String older = SqlItem.newIntance("older", SqlType.selectOrdering, "member", FIELDS, null, new String[]{"age"}).getSql()
                .replace("from member", "from member where age>:age");
        assertEquals(List.of("bob", "ann", "cat"), names(db.query(older, new Member(0, null, 20), MAPPING)));
        assertEquals(List.of("ann", "cat"), names(db.query(older, Map.of("age", 29), MAPPING)));
        assertEquals(List.of("cat"), names(db.query(older, new MapSqlParameterSource("age", 40), MAPPING)));
        // The extractor counts every row itself, which gives the three inserted members.
        assertEquals(Integer.valueOf(3), db.<Integer>query("select * from member", rs -> {
            int n = 0;
            while (rs.next()) {
                n++;
            }
            return n;
        }));

        // The select's age=:age becomes age>:age order by id. With age>0 the rows are ann, bob,
        // cat in id order; start 1 skips ann and count 2 takes bob and cat.
        String page = SqlItem.newIntance("page", SqlType.selectList, "member", FIELDS, new String[]{"age"}).getSql()
                .replace("age=:age", "age>:age order by id");
        assertEquals(List.of("bob", "cat"), names(db.query(page, Map.of("age", 0, "start", 1, "count", 2), MAPPING)));
        // count(*) is used as a field, so getCount gets one number for the rows whose name matches
        // :name.
        String count = SqlItem.newIntance("count", SqlType.select, "member", new String[]{"count(*)"}, new String[]{"name"}).getSql();
        assertEquals(1, db.getCount(count, Map.of("name", "ann")));
        assertEquals(0, db.getCount(count, Map.of("name", "nobody")));
    }

    @Test
    void multiDbHandlerWritesToOneAndReadsInTurn() {
        // Three separate databases, each with its own table; these handlers are also used to look
        // at each database directly.
        DbHandler wr = withTable("wr");
        DbHandler rd1 = withTable("rd1");
        DbHandler rd2 = withTable("rd2");
        rd1.insert(INSERT, new Member(1, "from rd1", 0));
        rd2.insert(INSERT, new Member(1, "from rd2", 0));
        MultiDbHandler multi = new MultiDbHandler(h2("wr"), List.of(h2("rd1"), h2("rd2")));

        // Both the insert and the update go only to wr: wr's row gets age 5, and rd1's own row
        // keeps age 0.
        multi.insert(INSERT, new Member(1, "written", 0));
        multi.update("update member set age=:age where id=:id", Map.of("id", 1, "age", 5));
        assertEquals(5, wr.queryForObject(SELECT, Map.of("id", 1), MAPPING).age);
        assertEquals(0, rd1.queryForObject(SELECT, Map.of("id", 1), MAPPING).age);

        List<String> reads = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            reads.add(multi.queryForObject(SELECT, Map.of("id", 1), MAPPING).name);
        }
        // Reads take turns over the read sources, starting with the first, so the third read goes
        // back to rd1.
        assertEquals(List.of("from rd1", "from rd2", "from rd1"), reads);
    }

    @Test
    void missingConnectionsAndScheduleRule() {
        // A missing write side is accepted when the handler is built; the error comes only when a
        // write is tried.
        MultiDbHandler readOnly = new MultiDbHandler(null, List.of(h2("ro")));
        IllegalArgumentException ex = assertThrows(IllegalArgumentException.class,
                () -> readOnly.insert(INSERT, Map.<String, Object>of("id", 1)));
        assertEquals("no write connections", ex.getMessage());
        MultiDbHandler writeOnly = new MultiDbHandler(h2("wo"), null);
        ex = assertThrows(IllegalArgumentException.class, () -> writeOnly.getCount("select 1", Map.of()));
        assertEquals("no read connections", ex.getMessage());

        // A size of 1 is rejected; with 3, getRound cycles 0, 1, 2 and then starts again at 0.
        assertThrows(IllegalArgumentException.class, () -> new RoundRobinSchedule(1));
        RoundRobinSchedule schedule = new RoundRobinSchedule(3);
        int[] rounds = new int[7];
        for (int i = 0; i < rounds.length; i++) {
            rounds[i] = schedule.getRound();
        }
        assertEquals("[0, 1, 2, 0, 1, 2, 0]", java.util.Arrays.toString(rounds));
    }
}
