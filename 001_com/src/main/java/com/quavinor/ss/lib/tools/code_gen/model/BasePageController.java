/*
 * Declares an abstract class with no members for subclasses to extend.
 */
package com.quavinor.ss.lib.tools.code_gen.model;

public abstract class BasePageController {

}
