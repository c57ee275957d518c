/*
 * Checks that SqlGen.genSelectSqlPart joins SqlExchangeItem entries into table.column OP :key
 * terms using the chosen relationship, and that SqlExchangeItem refuses incomplete input.
 */
package com.quavinor.ss.lib.tools.db.sql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.quavinor.ss.lib.tools.code_gen.sql.SqlExchangeItem;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class SqlGenTest {

    @Test
    void whereFragmentFromExchangeItems() {
        // The second item shows that its key=value pairs may come in any order and be separated by
        // commas or semicolons.
        List<Object> items = Arrays.asList(new SqlExchangeItem("table=tb column=acell key=test"),
                new SqlExchangeItem("key=test2, column=bcell; table=tb"));
        assertEquals("tb.acell LIKE :test AND tb.bcell LIKE :test2",
                SqlGen.genSelectSqlPart(items, RelationshipType.and, OperationType.like));
    }

    @Test
    void relationshipsOperationsAndFallback() {
        // The plain string is skipped, so only the three items become terms.
        List<Object> items = Arrays.asList(new SqlExchangeItem("a", "x", "k1"), "not an item",
                new SqlExchangeItem("b", "y", "k2"), new SqlExchangeItem("c", "z", "k3"));
        assertEquals("a.x = :k1 OR b.y = :k2 OR c.z = :k3",
                SqlGen.genSelectSqlPart(items, RelationshipType.or, OperationType.eq));
        // When the list holds no SqlExchangeItem, the fragment falls back to 0=0.
        assertEquals("0=0", SqlGen.genSelectSqlPart(Arrays.asList("x", 1), RelationshipType.and, OperationType.eq));
    }

    @Test
    void incompleteItemIsRefused() {
        // Leaving out the key in the text form, or passing a null column, throws at construction.
        assertThrows(IllegalArgumentException.class, () -> new SqlExchangeItem("table=tb column=acell"));
        assertThrows(IllegalArgumentException.class, () -> new SqlExchangeItem("tb", null, "k"));
    }
}
