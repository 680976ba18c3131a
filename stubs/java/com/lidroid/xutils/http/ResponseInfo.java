// Stand-in for xUtils 2's ResponseInfo (com.lidroid.xutils, not available): the result of a
// request made through xUtils 3 (org.xutils).
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
