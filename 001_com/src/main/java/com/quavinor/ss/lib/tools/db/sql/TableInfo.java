/*
 * Describes one table's share of a SQL query: a jsqlparser Table, the selected expressions keyed
 * by output alias, the filter columns with their operation, and join settings. Instances come from
 * a TableInfoBuilder, a bare Table, or a copy of another TableInfo. getSelectFields turns each
 * alias/expression pair into an ItemDef through getItemDefFrom. That method parses function calls
 * with FUNCTION_PATTERN and names results from fieldPrefix, so fieldPrefix must be set before
 * getSelectFields is called.
 */
package com.quavinor.ss.lib.tools.db.sql;

import com.quavinor.ss.lib.tools.CollectionBuilder;
import com.quavinor.ss.lib.tools.L;
import com.quavinor.ss.lib.tools.StringHelper;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.jsqlparser.expression.Alias;
import net.sf.jsqlparser.schema.Table;

class TableInfo {
    final Table table;
    final Map<String, OperationType> condition;
    String fieldPrefix;
    final Map<String, String> selectField;
    Map<String, JoinInfo> joinCondition;
    JoinType joinType;

    /**
     * Matches a lowercase or digit function name and parentheses holding either comma-separated
     * alphanumeric names, a single "*", or nothing. No spaces are allowed. Group 1 is the name and
     * group 2 the arguments, so groupCount() is 2.
     */
    static final Pattern FUNCTION_PATTERN = Pattern.compile("^([a-z0-9]+)\\(((?:[a-zA-Z0-9,]+)|\\*)?\\)$");

    boolean joinTable;

    /**
     * Collects table settings in mutable fields; TableInfo(TableInfoBuilder) reads them once. The
     * ready-made maps (cFields, cCondition) take priority over the plain arrays.
     */
    static final class TableInfoBuilder {
        String dbName;
        String tbName;
        Map<String, String> cFields;
        String[] fields;
        Map<String, OperationType> cCondition;
        String[] condition;
        String fieldPrefix;
        Map<String, JoinInfo> joinCondition;
        /**
         * Defaults to inner. The TableInfo(Table) constructor leaves joinType null instead.
         */
        JoinType joinType = JoinType.inner;
        boolean joinTable;

        public TableInfoBuilder(String dbName) {
            this.dbName = dbName;
        }

        public TableInfoBuilder setTbName(String tbName) {
            this.tbName = tbName;
            return this;
        }

        public TableInfoBuilder setcFields(Map<String, String> cFields) {
            this.cFields = cFields;
            return this;
        }

        public TableInfoBuilder setFields(String[] fields) {
            this.fields = fields;
            return this;
        }

        public TableInfoBuilder setcCondition(Map<String, OperationType> cCondition) {
            this.cCondition = cCondition;
            return this;
        }

        public TableInfoBuilder setCondition(String[] condition) {
            this.condition = condition;
            return this;
        }

        public TableInfoBuilder setFieldPrefix(String fieldPrefix) {
            this.fieldPrefix = fieldPrefix;
            return this;
        }

        public TableInfoBuilder setJoinCondition(Map<String, JoinInfo> joinCondition) {
            this.joinCondition = joinCondition;
            return this;
        }

        public TableInfoBuilder setJoinType(JoinType joinType) {
            this.joinType = joinType;
            return this;
        }

        public TableInfoBuilder setJoinTable(boolean joinTable) {
            this.joinTable = joinTable;
            return this;
        }
    }

    /**
     * Selects nothing and filters on nothing. Both maps are immutable empty maps, and fieldPrefix,
     * joinType and joinCondition stay null.
     */
    public TableInfo(Table tb) {
        this.table = tb;
        selectField = Collections.emptyMap();
        condition = Collections.emptyMap();
    }

    public TableInfo(TableInfoBuilder builder) {
        this.table = new Table(builder.dbName, builder.tbName);
        if (builder.cFields != null) {
            // Stored as given, so later changes the caller makes to cFields also show up in this
            // TableInfo.
            this.selectField = builder.cFields;
        } else if (builder.fields != null) {
            selectField = CollectionBuilder.newLinkedHashMap();
            for (String field : builder.fields) {
                // A function expression gets a key with each run of spaces, commas, "*" and
                // parentheses replaced by "_". For example, "count(*)" becomes "count_" and
                // "max(a,b)" becomes "max_a_b_". The original text stays as the value.
                if(field.contains("(")&&field.contains(")")){
                    String original = field;
                    field = field.replaceAll("[\\s,\\*\\(\\)]+","_");
                    selectField.put(field,original);
                }else{
                    selectField.put(field, field);
                }
            }
        } else {
            this.selectField = Collections.emptyMap();
        }
        if (builder.cCondition != null) {
            this.condition = builder.cCondition;
        } else if (builder.condition != null) {
            condition = CollectionBuilder.newLinkedHashMap();
            for (String c : builder.condition) {
                // Every column given as a plain array is compared for equality.
                condition.put(c, OperationType.eq);
            }
        } else {
            this.condition = Collections.emptyMap();
        }

        this.fieldPrefix = builder.fieldPrefix;
        this.joinTable = builder.joinTable;
        this.joinType = builder.joinType;
        this.joinCondition = builder.joinCondition;
    }

    public TableInfo(TableInfo info) {
        // Builds a fresh Table from the schema and name but reuses the same Alias object.
        // joinCondition stays null when the source's is null.
        this.table = new Table(info.table.getSchemaName(), info.table.getName());
        table.setAlias(info.table.getAlias());
        if (info.selectField != null) {
            this.selectField = CollectionBuilder.newLinkedHashMap(info.selectField);
        } else {
            this.selectField = Collections.emptyMap();
        }
        if (info.condition != null) {
            this.condition = CollectionBuilder.newLinkedHashMap(info.condition);
        } else {
            this.condition = Collections.emptyMap();
        }
        this.joinTable = info.joinTable;
        this.joinType = info.joinType;
        this.fieldPrefix = info.fieldPrefix;
        if (info.joinCondition != null) {
            this.joinCondition = CollectionBuilder.newLinkedHashMap(info.joinCondition);
        }
    }

    public boolean isJoinTable() {
        return joinTable;
    }

    public void setJoinTable(boolean joinTable) {
        this.joinTable = joinTable;
    }

    public String getFieldPrefix() {
        return fieldPrefix;
    }

    public void setFieldPrefix(String fieldPrefix) {
        this.fieldPrefix = fieldPrefix;
    }

    public void setTableAlias(String alias) {
        // The true flag makes jsqlparser print the alias with AS.
        table.setAlias(new Alias(alias, true));
    }

    public Map<String, JoinInfo> getJoinCondition() {
        return joinCondition;
    }

    public void setJoinCondition(Map<String, JoinInfo> joinCondition) {
        this.joinCondition = joinCondition;
    }

    public JoinType getJoinType() {
        return joinType;
    }

    public void setJoinType(JoinType joinType) {
        this.joinType = joinType;
    }

    /**
     * Returns null when the expression has parentheses but does not match FUNCTION_PATTERN, for
     * example "COUNT(*)" or "count( a )". That null is still added to the list by getSelectFields.
     * A non-null alias always overrides the computed field name.
     */
    private ItemDef getItemDefFrom(String expr, String alias) {
        ItemDef itemDef = null;
        // function call such as count(*) or max(a,b); otherwise a plain column
        if (expr.contains("(") && expr.contains(")")) {
            Matcher matcher = FUNCTION_PATTERN.matcher(expr);
            if (matcher.matches()) {
                int groupCount = matcher.groupCount();
                if (groupCount == 2) {
                    String checkField = matcher.group(2);
                    String funcName = matcher.group(1);
                    if (checkField != null) {
                        if (checkField.contains(",")) {
                            String[] fs = checkField.split(",");
                            String fsStr = StringHelper.concat("_", fs);
                            // For "max(a,b)" the argument names are split into ["a","b"] and
                            // joined with "_" to form the field name, with fieldPrefix in front
                            // when it is set.
                            String fieldName = fieldPrefix == null ? fsStr : StringHelper.concat(fieldPrefix, "_", fsStr);
                            itemDef = new ItemDef(funcName, fs, alias == null ? fieldName : alias);
                        } else {
                            // Without a prefix the name is "_" plus the argument, so "count(*)"
                            // yields "_*".
                            String fieldName = fieldPrefix == null ? "_"+checkField : StringHelper.concat(fieldPrefix, "_", checkField);
                            itemDef = new ItemDef(funcName, new String[]{checkField},alias == null ? fieldName : alias);
                        }
                    } else {
                        // Empty parentheses, as in "now()", give no argument list.
                        itemDef = new ItemDef(funcName, alias);
                    }
                } else if (groupCount == 1) {
                    String[] checkFields = new String[]{matcher.group(2), matcher.group(3)};
                    String checkField = StringHelper.concat("_", checkFields);
                    String funcName = matcher.group(1);
                    String fieldName = fieldPrefix == null ? null : StringHelper.concat(fieldPrefix, "_", checkField);
                    itemDef = new ItemDef(funcName, alias == null ? fieldName : alias);
                }
            }
        } else {
            // A plain column gets a generated name only when fieldPrefix is set. Otherwise the
            // name stays null unless an alias is given.
            String fieldName = fieldPrefix == null ? null : StringHelper.concat(fieldPrefix, "_", expr);
            itemDef = new ItemDef(new String[]{expr}, alias == null ? fieldName : alias);
        }
        return itemDef;
    }

    List<ItemDef> getSelectFields() {
        List<ItemDef> defs = CollectionBuilder.newArrayList();
        L.w(selectField);
        // Each map key is passed in as the alias and each value as the expression. Returning true
        // is what this callback reports for every entry, so one ItemDef (possibly null) is added
        // per selectField entry.
        CollectionBuilder.travelMap(selectField, new CollectionBuilder.Traveler<String, String>() {
            @Override
            public boolean travel(String alias, String expr, int times) {
                ItemDef def = getItemDefFrom(expr,alias);
                defs.add(def);
                return true;
            }
        });
        return defs;
    }
}
