/*
 * Contract for adding upload tasks by URL, form values and files, and removing them by id.
 */
package com.quavinor.ss.lib.tools.http.httpupload;

import com.quavinor.ss.lib.tools._base.GenericHelper;

import java.util.Map;

public interface LoadHelper extends GenericHelper {

    String addUploadTask(String url, Map<String, String> param, Map<String, String> files) ;

    boolean removeUploadTask(long id);

}
