/*
 * Describes one item: either a plain field given by params and alias, or a call to funcName over
 * params, with funcCall recording which kind the constructor built.
 */
package com.quavinor.ss.lib.tools.db.sql;

public class ItemDef {
    public ItemDef(String[] checkField, String alias) {
        this.params = checkField;
        this.alias = alias;
        this.funcCall = false;
    }
    public ItemDef(String funcName, String[] checkField, String alias) {
        this.funcName = funcName;
        this.params = checkField;
        this.alias = alias;
        this.funcCall = true;
    }
    /**
     * Leaves params null, so helpers build this function with no arguments.
     */
    public ItemDef(String funcName, String alias) {
        this.funcName = funcName;
        this.alias = alias;
        this.funcCall = true;
    }
    String funcName;
    String[] params;
    boolean funcCall;
    String alias;
}
