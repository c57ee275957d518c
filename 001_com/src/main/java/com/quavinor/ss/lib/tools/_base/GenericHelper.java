/*
 * Declares an interface with no methods, so implementing it requires nothing.
 */
package com.quavinor.ss.lib.tools._base;

public interface GenericHelper {


}
