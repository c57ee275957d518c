package com.quavinor.ss.lib.tools.code_gen.model;

/**
 * REST API
 */
public abstract class BaseRestController {

}
