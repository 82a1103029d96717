/*
 * Stand-in for xUtils 2's RequestCallBack, written from the app's calls; the real library is not
 * served by any registry. HttpUtils calls every method on the main thread: onStart before the request,
 * onLoading while a multipart body is being uploaded, then onSuccess or onFailure.
 */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

    public void onStart() {
    }

    /**
     * Progress of the transfer in bytes; isUploading is true while the request body is being sent.
     */
    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    /** An I/O error or an HTTP status of 300 or more. */
    public abstract void onFailure(HttpException error, String msg);
}
