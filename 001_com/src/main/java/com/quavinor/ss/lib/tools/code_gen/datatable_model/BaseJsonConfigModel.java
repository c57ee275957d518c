/*
 * Builds a list of table column definitions alongside a map from each column's position to its
 * data key; addItem fills both together.
 */
package com.quavinor.ss.lib.tools.code_gen.datatable_model;

import com.quavinor.ss.lib.tools.CollectionBuilder;
import com.quavinor.ss.lib.tools.code_gen.model.BaseModel;

import java.util.List;
import java.util.Map;

public class BaseJsonConfigModel extends BaseModel {

    List<DataTableColumnDef> columns = CollectionBuilder.newArrayList();

    Map<Integer, String> keys = CollectionBuilder.newHashMap();


    /**
     * Records the current size before adding, so the key is the new column's index; a first call
     * with data "a" gives keys {0: "a"} and a column at index 0, and the second call gets 1.
     */
    public void addItem(String data, String type, String name) {
        keys.put( columns.size(), data);
        columns.add(new DataTableColumnDef(type, data, name));
    }


    public static class DataTableColumnDef {

        /**
         * Fills name with data and title with the name argument, and sets defaultContent to empty;
         * so ("text", "age", "Age") gives name "age" and title "Age".
         */
        public DataTableColumnDef(String type, String data, String name) {
            this(type, data, "", data, name);
        }

        public DataTableColumnDef(String type, String data, String defaultContent, String name, String title) {

            this.type = type;
            this.data = data;
            this.defaultContent = defaultContent;
            this.name = name;
            this.title = title;
        }

        String type;//"spinner",
        String data; // : "synSets",
        String defaultContent; //" : "synSets",


        String title;
        String name; // : "name_zh",

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public String getDefaultContent() {
            return defaultContent;
        }

        public void setDefaultContent(String defaultContent) {
            this.defaultContent = defaultContent;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    public List<DataTableColumnDef> getColumns() {
        return columns;
    }

    /**
     * Replacing the list or the map through these setters keeps the index link that addItem builds
     * only if both are replaced consistently.
     */
    public void setColumns(List<DataTableColumnDef> columns) {
        this.columns = columns;
    }

    public Map<Integer, String> getKeys() {
        return keys;
    }

    public BaseJsonConfigModel setKeys(Map<Integer, String> keys) {
        this.keys = keys;
        return this;
    }
}
