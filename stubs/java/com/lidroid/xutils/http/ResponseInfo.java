/*
 * Stand-in for xUtils 2's ResponseInfo, written from the app's calls; the real library is not served
 * by any registry. Carries the response body text to RequestCallBack.onSuccess; the app reads and
 * replaces the public result field.
 */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

    /** The response body (for the app: the text of the answer). */
    public T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
