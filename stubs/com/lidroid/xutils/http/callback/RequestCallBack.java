// Stand-in for xUtils 2 (com.lidroid.xutils): the callback of HttpUtils.send, run on the main thread.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

    /** Called before the request goes out. */
    public void onStart() {
    }

    /** Progress of an upload or download; this stand-in does not report progress. */
    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    /** @param msg the server's status text, or the cause's message when no answer came */
    public abstract void onFailure(HttpException error, String msg);
}
