/*
 * Reads paging and search values from a request parameter map into a model whose setters return it
 * for chaining.
 */
package com.quavinor.ss.lib.tools.code_gen.datatable_model;

import java.util.Map;

public class DataTableParamModel {
    /**
     * Private, so instances come only from newInstance.
     */
    private DataTableParamModel(){}

    public static DataTableParamModel newInstance(Map<String, String> params){
        DataTableParamModel ret = new DataTableParamModel();
        // Integer.parseInt throws NumberFormatException when start, length or draw is missing or
        // not a number, so all three keys are required.
        ret.start = Integer.parseInt(params.get("start"));
        ret.length = Integer.parseInt((params.get("length")));
        ret.draw = Integer.parseInt(params.get("draw"));
        ret.commonSearch = params.get("search[value]");
        // Boolean.parseBoolean gives true only for "true" in any letter case, and false when the
        // key is absent.
        ret.isRegexpSearch = Boolean.parseBoolean(params.get("search[regex]"));

        return ret;
    }



    int draw;
    int start;
    int length;

    String commonSearch;

    boolean isRegexpSearch;

    public int getDraw() {
        return draw;
    }

    public DataTableParamModel setDraw(int draw) {
        this.draw = draw;
        return this;
    }

    public int getStart() {
        return start;
    }

    public DataTableParamModel setStart(int start) {
        this.start = start;
        return this;
    }

    public int getLength() {
        return length;
    }

    public DataTableParamModel setLength(int length) {
        this.length = length;
        return this;
    }

    public String getCommonSearch() {
        return commonSearch;
    }

    public DataTableParamModel setCommonSearch(String commonSearch) {
        this.commonSearch = commonSearch;
        return this;
    }


}
