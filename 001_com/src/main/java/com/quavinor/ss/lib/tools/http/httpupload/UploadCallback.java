/*
 * Callback taking any number of result values and returning an int.
 */
package com.quavinor.ss.lib.tools.http.httpupload;

public interface UploadCallback {

    int onCallBack(Object... ret);

}
