package com.quavinor.ss.lib.tools.http;

/**
 * How a request ended: success for a 2xx answer, failure for an error answer or no answer.
 */
public enum NetResponseCode {
    /**
     * send sets success only for a 2xx answer. uploadMultipart sets it whenever a result was set.
     */
    success,
    failure
}
