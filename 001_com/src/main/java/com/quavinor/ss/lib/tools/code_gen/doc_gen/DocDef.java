package com.quavinor.ss.lib.tools.code_gen.doc_gen;

/**
 * generate xml or json info about the project
 */
public @interface DocDef {
}
