// Stand-in for xUtils 2 (com.lidroid.xutils): the answer handed to RequestCallBack.onSuccess.
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

    /** The response body, decoded with the HttpUtils' response charset. */
    public T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
