/*
 * Stand-in for xUtils 2's HttpException, written from the app's calls; the real library is not served
 * by any registry. Passed to RequestCallBack.onFailure for I/O errors (with the cause) and for HTTP
 * answers with a status of 300 or more.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    private static final long serialVersionUID = 1L;

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }

    public HttpException(String message) {
        super(message);
    }
}
