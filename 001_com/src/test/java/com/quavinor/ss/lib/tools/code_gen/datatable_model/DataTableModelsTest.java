/*
 * Tests the DataTables request model and the column configuration model. A flat map of request
 * strings is parsed into numbers and search options. Missing search keys fall back to null and
 * false, while a missing paging number throws. Columns added with addItem get a key index and a
 * column entry with the same data, type and name.
 */
package com.quavinor.ss.lib.tools.code_gen.datatable_model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class DataTableModelsTest {

    /**
     * Builds a DataTables request as flat strings; the search options use the bracket keys
     * "search[value]" and "search[regex]".
     */
    static Map<String, String> request() {
        Map<String, String> m = new HashMap<>();
        m.put("start", "20");
        m.put("length", "10");
        m.put("draw", "3");
        m.put("search[value]", "abc");
        m.put("search[regex]", "true");
        return m;
    }

    @Test
    void paramModelReadsADataTablesRequest() {
        DataTableParamModel p = DataTableParamModel.newInstance(request());
        assertEquals(20, p.getStart());
        assertEquals(10, p.getLength());
        assertEquals(3, p.getDraw());
        assertEquals("abc", p.getCommonSearch());
        assertTrue(p.isRegexpSearch);

        // With both search keys removed, the common search is null and regex search is off.
        Map<String, String> bare = request();
        bare.remove("search[value]");
        bare.remove("search[regex]");
        DataTableParamModel q = DataTableParamModel.newInstance(bare);
        assertEquals(null, q.getCommonSearch());
        assertFalse(q.isRegexpSearch);
    }

    @Test
    void missingNumbersFail() {
        // Each numeric key is removed on its own, and the key is passed as the assertion message,
        // so a failure names the key that didn't throw.
        for (String key : new String[]{"start", "length", "draw"}) {
            Map<String, String> m = request();
            m.remove(key);
            assertThrows(NumberFormatException.class, () -> DataTableParamModel.newInstance(m), key);
        }
    }

    @Test
    void addItemKeepsEachKeyAtItsColumn() {
        BaseJsonConfigModel model = new BaseJsonConfigModel();
        model.addItem("name_zh", "text", "名称");
        model.addItem("synSets", "spinner", "Sets");
        // getKeys maps each column position to its key in the order the items were added: name_zh
        // at 0 and synSets at 1.
        assertEquals(Map.of(0, "name_zh", 1, "synSets"), model.getKeys());
        assertEquals("synSets", model.getColumns().get(1).getData());
        assertEquals("spinner", model.getColumns().get(1).getType());
        assertEquals("synSets", model.getColumns().get(1).getName());
    }
}
