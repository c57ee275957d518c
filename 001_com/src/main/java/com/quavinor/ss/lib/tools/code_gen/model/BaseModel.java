/*
 * Serves as the base for generated models, holding a row index and building SQL strings. The
 * instance builders go through SqlItem with a fixed name and a SqlType. The static builders fill
 * SqlSelectInfoItem, SqlInsertInfoItem or SqlUpdateInfoItem and call buildSql. It also nests
 * abstract mappers that turn JDBC rows, maps and models into one another.
 */
package com.quavinor.ss.lib.tools.code_gen.model;

import com.quavinor.ss.lib.tools.CollectionBuilder;
import com.quavinor.ss.lib.tools.db.SqlItem;
import com.quavinor.ss.lib.tools.db.SqlType;
import com.quavinor.ss.lib.tools.db.sql.OperationType;
import com.quavinor.ss.lib.tools.db.sql.SqlInsertInfoItem;
import com.quavinor.ss.lib.tools.db.sql.SqlSelectInfoItem;
import com.quavinor.ss.lib.tools.db.sql.SqlUpdateInfoItem;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;

public abstract class BaseModel implements Serializable {

    public static final String COUNT_PARAM_STR = "count";

    public static final String START_PARAM_STR = "start";

    public static final long serialVersionUID = -5409632606717832477L;

    /**
     * Position of this model, set and read through the accessors below; nothing in this class sets
     * it by itself.
     */
    protected int index;

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }


    /**
     * row mapping base for generated models
     */
    public static abstract class BaseMapping<T> implements RowMapper<T> {

        public BaseMapping() {
        }

        public BaseMapping(String[] ambiguitousCols) {
        }

        /**
         * Subclasses map one row of the ResultSet to T, as Spring's RowMapper requires, with i as
         * the row number.
         */
        public abstract T mapRow(ResultSet resultSet, int i) throws SQLException;

    }


    public static abstract class BaseSetMapping<T> implements ResultSetExtractor<List<T>> {
        @Override
        public List<T> extractData(ResultSet resultSet) throws SQLException, DataAccessException {
            return null;
        }
    }


    public static abstract class BaseMapMapper<T> {

        /**
         * Subclasses build a T from a map of column names to values.
         */
        public abstract T mapMap(Map<String, Object> map);
    }

    public static abstract class BaseModelMapper<T> {
        /**
         * Subclasses turn a model back into a map of values keyed by name.
         */
        public abstract Map<String, ?> mapModel(T model);
    }



    public static class ModelHelper {

    }


    /**
     * Turns the field list into an array and asks SqlItem for an insert on the table with no
     * conditions.
     */
    protected String buildInsert(List<String> fields, String table){
        String[] fieldArray = new String[fields.size()];
        // The array is sized to the list, so toArray fills it in place and the returned reference
        // can be dropped.
        fields.toArray(fieldArray);
        SqlItem item = SqlItem.newIntance("common_generate", SqlType.insert, table, fieldArray, null);
        return item.getSql();
    }

    /**
     * Builds an update in which the primary key columns serve as the conditions passed to SqlItem.
     */
    protected String buildUpdateByPrimaryKey(List<String> fields, String table, String[] primary){
        String[] fieldArray = new String[fields.size()];
        fieldArray = fields.toArray(fieldArray);
        SqlItem item = SqlItem.newIntance("common_generate", SqlType.update, table, fieldArray, primary);
        return item.getSql();
    }

    protected String buildSelectByFields(String[] fields, String table, List<String> conditions) {
        String[] conditionArray = new String[conditions.size()];
        conditionArray = conditions.toArray(conditionArray);
        SqlItem item = SqlItem.newIntance("common_generate", SqlType.select, table, fields, conditionArray);
        return item.getSql();    }

    /**
     * Same as the overload above, except that list true selects SqlType.selectList instead of
     * select.
     */
    protected String buildSelectByFields(String[] fields, String table, List<String> conditions, boolean list) {
        String[] conditionArray = new String[conditions.size()];
        conditionArray = conditions.toArray(conditionArray);
        SqlItem item = SqlItem.newIntance("common_generate", list ? SqlType.selectList : SqlType.select, table, fields, conditionArray);
        return item.getSql();    }

    /**
     * Builds a limited select with sort columns. Fields and condition must be non-null, since
     * their sizes are read, while null or empty asc and desc collections are skipped. Asc columns
     * are added before desc ones, each in iteration order.
     */
    public static String buildSelectByFields(String db, String table, Collection<String> fields, Collection<String> condition, Collection<String> ascFields, Collection<String> descFields){
        String[] conditionArray = new String[condition.size()];
        conditionArray = condition.toArray(conditionArray);
        SqlSelectInfoItem info = new SqlSelectInfoItem(db);
        info.setLimit(true);
        String[] fieldArray = new String[fields.size()];
        fieldArray = fields.toArray(fieldArray);
        info.setSlMainTableItem(table, fieldArray, conditionArray, null);
        if(ascFields!=null && ascFields.size()>0) {
            for (String s : ascFields) {
                info.addOrder(true, s);
            }
        }
        if(descFields!=null && descFields.size()>0) {
            for (String s : descFields) {
                info.addOrder(false, s);
            }
        }

        return info.buildSql();
    }

    /**
     * Builds a select of the single column count(*) under the given conditions, with
     * setLimit(false), unlike the list select above.
     */
    public static String buildGetCountByFields(String db, String table, Collection<String> condition){
        String[] conditionArray = new String[condition.size()];
        conditionArray = condition.toArray(conditionArray);
        SqlSelectInfoItem info = new SqlSelectInfoItem(db);
        info.setLimit(false);
        info.setSlMainTableItem(table, new String[]{"count(*)"}, conditionArray, null);
        return info.buildSql();
    }

    /**
     * placeholder, always returns an empty string
     */
    public static String buildAdvancedSelect(String db, String mainTable, Map<String, Map<String, OperationType>> allConditions, Map<String, Boolean> order){

        return "";
    }

    /**generate insert from smt items
     * select and insert fields is 1:1 map
     * @param db databse
     * @param mainTable table in
     * @param fields insert fields
     */
    public static String buildSqlInsert(String db, String mainTable, Collection<String> fields){
        // A LinkedHashMap keeps the fields in the caller's order and maps each field to itself; a
        // repeated field collapses to one entry.
        Map<String, String> map = CollectionBuilder.newLinkedHashMap();
        for(String s: fields){
            map.put(s, s);
        }
        SqlInsertInfoItem item = new SqlInsertInfoItem(db);
        item.setSelectInsert(false);
        item.setInMainTableItem(mainTable, map);

        return item.buildSql();
    }

    public static String buildSqlUpdate(String db, String mainTable, Collection<String> fields, Set<String> condition){
        // Copies the set and the fields to arrays, then refuses an empty field list with
        // IllegalArgumentException before building the update.
        String[] conditionArray = new String[condition.size()];
        conditionArray = condition.toArray(conditionArray);

        String[] fieldArray = new String[fields.size()];
        fieldArray = fields.toArray(fieldArray);

        SqlUpdateInfoItem item = new SqlUpdateInfoItem(db);
        item.setSelectUpdate(false);
        if(fieldArray.length==0){
            throw new IllegalArgumentException("not update fields");
        }
        item.setUpMainTableItem(mainTable, fieldArray, conditionArray);
        return item.buildSql();
    }

    public static String buildSqlAdvancedUpdate(String db, String mainTable, String[] fields, String[] condition){
        return "";
    }

    /**
     * Prints only "BaseModel{}", whatever the index.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("BaseModel{");
        sb.append('}');
        return sb.toString();
    }
}
