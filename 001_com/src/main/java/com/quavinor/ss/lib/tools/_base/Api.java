/*
 * Declares an enum that has no constants, so no value of it exists.
 */
package com.quavinor.ss.lib.tools._base;

public enum Api {
    ;





}
