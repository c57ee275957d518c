package com.quavinor.ss.lib.tools.code_gen.doc_gen;

/**
 * each element is the declaration of files
 */
public @interface ElementDef {
    /**
     * No retention is declared, so the default class retention applies and reflection cannot see
     * it at runtime.
     */
    String[] params();
}
